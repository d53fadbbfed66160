/*
 * Hosts the modern onboarding pages as fragments in the content area, one at a time. All
 * navigation goes through show, which replaces the fragment, or, when the manager returns no page
 * for the id, marks the flow finished with the manager and closes with RESULT_OK.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/** The modern onboarding flow: shows its pages one at a time, starting with the first; RESULT_OK at the end. */
class ModernOnboardingActivity : AppCompatActivity(), OnboardingPageInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the shown page,
        // and showing the first again would lose the reader's place.
        if (savedInstanceState == null) show(ModernOnboardingManager.getInstance().pages.firstOrNull()?.id)
    }

    override fun onLaunchActions(nextPageId: String?, actions: List<String>?) = launch(actions)

    override fun onSkipClick(nextPageId: String?) = show(nextPageId)

    /**
     * Each action URL is launched first, then the target page replaces the current one.
     */
    override fun onButtonClick(targetPageId: String?, actions: List<String>?) {
        launch(actions)
        show(targetPageId)
    }

    private fun launch(actions: List<String>?) {
        // Each action is a URL opened through the app's resolver with PUSH_TOP; a null list
        // launches nothing.
        actions?.forEach { YCUrlResolver.get().intentForUrl(it, this, URLResolver.LaunchType.PUSH_TOP) }
    }

    private fun show(pageId: String?) {
        val page = ModernOnboardingManager.getInstance().getPage(pageId)
        if (page == null) {
            ModernOnboardingManager.getInstance().finished(this)
            setResult(RESULT_OK)
            finish()
        } else {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, OnboardingPageFragment.newInstance(page)).commit()
        }
    }
}
