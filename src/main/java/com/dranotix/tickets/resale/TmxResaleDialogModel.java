/*
 * Builds JSON request bodies for creating or editing a resale listing, sends them through
 * TmxResalePostingsApi, and reports the outcome to a caller-supplied Consumer and to two analytics
 * channels. initiateResale and updateResalePostingPrice first store the tickets, the
 * locale-stripped price, the payout method and the backend flag in fields. They then pick a URL
 * from the MFA config, build a body from the first cached posting policy in PostingPolicyCache,
 * and send it with both access tokens. When the response arrives, the callback either requests a
 * token refresh and reports the error code, or parses the body, sends analytics and reports
 * success. The analytics methods read the fields written by the most recent call, so they describe
 * whichever call last ran.
 */
package com.dranotix.tickets.resale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.dranotix.tickets.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.tickets.eventanalytic.AnalyticsApi;
import com.dranotix.tickets.eventanalytic.AnalyticsConstants;
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions;
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate;
import com.dranotix.tickets.login.ConfigManager;
import com.dranotix.tickets.login.TMLoginApi;
import com.dranotix.tickets.login.TokenManager;
import com.dranotix.tickets.resale.posting.PostingPolicyCache;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.ResaleUrlUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class TmxResaleDialogModel {

    private static final String TAG = "TmxResaleDialogModel";
    /**
     * Default expiration offset for an Archtics initiate body. It is replaced by the first cached
     * Archtics policy's mExpirationCutoff whenever that policy list is non-empty.
     */
    private static final int EXPIRATION_CUTOFF = 30;
    /**
     * Pricing model used when the first cached Archtics policy has no pricing methods, or when no
     * policy is cached.
     */
    private static final String PRICING_MODEL_FIXED = "fixed";
    private TokenManager mTokenManager;
    private ConfigManager mConfigManager;
    private AnalyticsApi mProxyAnalyticsApi;
    /**
     * Chooses which backend's token the response callbacks refresh. It is read when the response
     * arrives, not when the request is sent, so a later call that overwrites it changes which
     * token an earlier call's failure refreshes.
     */
    private boolean mIsHost;

    /**
     * This field, editPostingId, salePrice and chosenPayoutMethod hold the state of the latest
     * create or edit call. The body builders and the analytics methods read them instead of taking
     * parameters.
     */
    private List<TmxEventTicketsResponseBody.EventTicket> resaleTickets = new ArrayList<>();
    private String editPostingId;
    /**
     * Holds the output of removeLocaleSymbolsFromPrice, for example "1234.5" for an input of
     * "1,234.50" in a US locale. It is "" when the price was null or could not be parsed.
     */
    private String salePrice = "";
    private String chosenPayoutMethod;
    private TmxResalePostingsApi mResalePostingsApi;
    /**
     * Upper bound on how many required seat descriptions are copied from the Archtics policy into
     * an initiate body.
     */
    private static final int SEAT_DESCRIPTION_MAX_COUNT = 3;

    /**
     * Package-private constructor. All collaborators are injected, so a test can supply its own
     * config, API, token and analytics objects.
     */
    TmxResaleDialogModel(ConfigManager configManager, TmxResalePostingsApi resalePostingsApi,
                         TokenManager tokenManager, AnalyticsApi analyticsApi) {
        this.mConfigManager = configManager;
        this.mResalePostingsApi = resalePostingsApi;
        this.mTokenManager = tokenManager;
        this.mProxyAnalyticsApi = analyticsApi;
    }

    /**
     * Host edit body: the amount is used exactly as given, and the caller passes the already
     * stripped price. The currency comes from the first cached host policy's minimum price, with
     * "USD" as the fallback. For example, an empty policy list and an input of "40" give amount
     * "40" and currency "USD".
     */
    private String getUpdateHostResalePriceBody(String mSalePrice) {
        Log.d(TAG, "getUpdateHostResalePriceBody() called with: mSalePrice = [" + mSalePrice + "]");
        List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> hostPolicy = PostingPolicyCache.getInstance().getPostingPolicyHost();
        TmxResalePriceUpdateHostRequestBody.PayoutPrice price = new TmxResalePriceUpdateHostRequestBody.PayoutPrice();
        TmxResalePostingPolicyHostResponseBody.HostPostingPolicy currentPolicy;
        price.mAmount = mSalePrice;
        // Only element 0 of the host policy list is consulted. Any further policies have no effect
        // on the currency.
        if (!hostPolicy.isEmpty()) {
            currentPolicy = hostPolicy.get(0);
            if (currentPolicy != null && currentPolicy.mPostingPolicy != null && currentPolicy.mPostingPolicy.mMinimumPrice != null) {
                price.mCurrency = currentPolicy.mPostingPolicy.mMinimumPrice.mCurrency;
            } else {
                Log.e(TAG, "getUpdateHostResalePriceBody from policy - posting Policy have no minimum price. USD assumed");
                price.mCurrency = "USD";
            }
        } else {
            Log.e(TAG, "getUpdateHostResalePriceBody from policy - posting Policies are empty. USD assumed");
            price.mCurrency = "USD";
        }
        TmxResalePriceUpdateHostRequestBody requestBody = new TmxResalePriceUpdateHostRequestBody();
        requestBody.mPayoutPrice = price;
        return TmxResalePriceUpdateHostRequestBody.toJson(requestBody);
    }

    /**
     * Archtics edit body. It needs a non-null seatDescriptions list, because isEmpty is called on
     * it without a null check.
     */
    private String getUpdateArchticsResalePriceBody(String eventId,
                                                    String salePrice,
                                                    String chosenPayoutMethod,
                                                    boolean allowSplit,
                                                    List<TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription> seatDescriptions) {

        Log.d(TAG, "getUpdateArchticsResalePriceBody() called with: eventId = [" + eventId + "], " +
                "salePrice = [" + salePrice + "], chosenPayoutMethod = [" + chosenPayoutMethod + "], " +
                "allowSplit = [" + allowSplit + "], seatDescriptions = [" + seatDescriptions + "]");
        // A null or empty eventId gives an empty string rather than a JSON body.
        // updateResalePostingPrice sends whatever string comes back.
        if (TextUtils.isEmpty(eventId)) return "";

        // Stays "" unless the first cached Archtics policy has a minimum price. That empty
        // currency then goes into both the payout price and the request constructor.
        String postingPolicyCurrency = "";
        // Check currency if have policy
        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy>
                archticsPolicy = PostingPolicyCache.getInstance().getPostingPolicyArchtics();
        if (!archticsPolicy.isEmpty()) {
            TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy policy = archticsPolicy.get(0);
            if (policy != null && policy.mPostingPolicy != null && policy.mPostingPolicy.mMinimumPrice != null) {
                postingPolicyCurrency = policy.mPostingPolicy.mMinimumPrice.mCurrency;
            }
        }

        TmxResalePriceUpdateArchticsRequestBody.PayoutPrice payoutPrice = new TmxResalePriceUpdateArchticsRequestBody.PayoutPrice();
        // The price is parsed with the device's default locale. On ParseException the payout
        // amount is never set and the failure is only logged, so the request still goes out.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        try {
            payoutPrice.setAmount(String.valueOf(numberFormat.parse(salePrice)));
        } catch (ParseException pe) {
            Log.e(TAG, "Failed to format price.", pe);
        }
        payoutPrice.setCurrency(postingPolicyCurrency);

        // The constructor receives the unparsed salePrice string, while the payout price carries
        // the parsed form. The two can differ in text, for example "25.50" against "25.5".
        final TmxResalePriceUpdateArchticsRequestBody archticsRequestBody =
                new TmxResalePriceUpdateArchticsRequestBody(postingPolicyCurrency, salePrice, eventId);

        // The list is always replaced with a fresh one. Each incoming seat description is wrapped
        // in the request's own SeatDescription type, so an empty input yields an empty list rather
        // than null.
        archticsRequestBody.mSeatDescriptions = new ArrayList<>();
        if (!seatDescriptions.isEmpty()) {
            for (TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription seatDescription : seatDescriptions) {
                archticsRequestBody.mSeatDescriptions.add(
                        new TmxResalePriceUpdateArchticsRequestBody.SeatDescription(seatDescription));
            }
        }

        archticsRequestBody.mPayoutPrice = payoutPrice;
        //Send selected Payout method
        archticsRequestBody.mPayoutMethod = chosenPayoutMethod;
        archticsRequestBody.mIsAllowSplits = allowSplit;
        return TmxResalePriceUpdateArchticsRequestBody.toJson(archticsRequestBody);
    }

    /**
     * Produces one of two body shapes depending on isHost. Both branches read element 0 of
     * resaleTickets, so the list must be non-empty.
     */
    private String getInitiateResalePostBody(List<TmxEventTicketsResponseBody.EventTicket> resaleTickets,
                                             boolean isHost, String salePrice, String chosenPayoutMethod) {
        Log.d(TAG, "getInitiateResalePostBody() called with: " +
                "resaleTickets = [" + resaleTickets + "], isHost = [" + isHost + "], " +
                "salePrice = [" + salePrice + "], chosenPayoutMethod = [" + chosenPayoutMethod + "]");
        // Writes the field the response callback reads, so the refresh target matches this body's
        // backend even when the body builder is called on its own.
        this.mIsHost = isHost;
        if (isHost) {
            TmxInitiateResaleHostPostBody.Price payoutPrice = new TmxInitiateResaleHostPostBody.Price();
            TmxResalePostingPolicyHostResponseBody.HostPostingPolicy currentPolicy = null;
            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> hostPolicyList = PostingPolicyCache.getInstance().getPostingPolicyHost();
            if (!hostPolicyList.isEmpty()) {
                currentPolicy = hostPolicyList.get(0);
                if (currentPolicy != null && currentPolicy.mPostingPolicy != null && currentPolicy.mPostingPolicy.mMinimumPrice != null) {
                    payoutPrice.mCurrency = currentPolicy.mPostingPolicy.mMinimumPrice.mCurrency;
                }
            }

            // The host amount goes through removeLocaleSymbolsFromPrice, so an unparseable price
            // becomes "". That empty amount is only logged below and is still placed in the body.
            payoutPrice.mAmount = removeLocaleSymbolsFromPrice(salePrice);

            if (TextUtils.isEmpty(payoutPrice.mAmount)) {
                Log.e(TAG, "Failure to remove the locale specific symbols in sale price.");
            }
            List<String> seatPostingIds = new LinkedList<>();

            List<TmxInitiateResaleHostPostBody.SeatItem> seatItems = new LinkedList<>();
            // Each ticket contributes its seat posting id to the flat id list and one SeatItem
            // carrying its labels, barcode, GA flag and face value.
            for (TmxEventTicketsResponseBody.EventTicket eventTicket : resaleTickets) {
                seatPostingIds.add(eventTicket.mSeatPostingId);

                TmxInitiateResaleHostPostBody.SeatItem seatItem = new TmxInitiateResaleHostPostBody.SeatItem();
                seatItem.mSeatPostingId = eventTicket.mSeatPostingId;
                seatItem.mSeat = eventTicket.mSeatLabel;
                seatItem.mRow = eventTicket.mRowLabel;
                seatItem.mSection = eventTicket.mSectionLabel;
                seatItem.mBarcode = eventTicket.getBarcode();
                seatItem.mIsGA = eventTicket.isSeatTypeGA();

                // A single Price instance is assigned to both the original face value and the last
                // sold value, so the two always serialize identically.
                final TmxInitiateResaleHostPostBody.Price price = new TmxInitiateResaleHostPostBody.Price();
                price.mAmount = eventTicket.getOriginalFaceValue().amount;
                price.mCurrency = eventTicket.getOriginalFaceValue().currency;
                seatItem.mOriginalFaceValue = price;
                seatItem.mLastSoldValue = price;

                seatItems.add(seatItem);
            }
            final List<String> orders = new LinkedList<>();
            // Only the first ticket's order id and event id are sent. The body therefore describes
            // the whole selection as one order for one event.
            orders.add(resaleTickets.get(0).mOrderId);
            TmxInitiateResaleHostPostBody hostPostBody = new TmxInitiateResaleHostPostBody();
            hostPostBody.mEventId = resaleTickets.get(0).mEventId;
            hostPostBody.mPayoutPrice = payoutPrice;
            hostPostBody.mSeatPostingIds = seatPostingIds;
            // Seat items are built for every ticket but attached only when fan wallet is enabled.
            // Otherwise only the seat posting ids identify the seats.
            if (mConfigManager.isFanWalletEnabled()) {
                hostPostBody.mSeatItems = seatItems;
            }
            // The clawback instrument is the refund account of the first host policy. It is left
            // unset when there is no policy or no refund account.
            if (currentPolicy != null && currentPolicy.mRefundAccount != null) {
                hostPostBody.mClawbackInstrumentId = currentPolicy.mRefundAccount.mId;
            }
            hostPostBody.mOrderIds = orders;
            return TmxInitiateResaleHostPostBody.toJson(hostPostBody);
        } else {
            TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy currentPolicy = null;
            List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy>
                    archticsPolicy = PostingPolicyCache.getInstance().getPostingPolicyArchtics();
            TmxInitiateResaleArchticsPostBody.PayoutPrice payoutPrice = new TmxInitiateResaleArchticsPostBody.PayoutPrice();
            // The amount starts as the raw string and is replaced only if parsing succeeds. On
            // failure this branch sends the original text, whereas the host branch sends "".
            payoutPrice.mAmount = salePrice;

            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                payoutPrice.mAmount = String.valueOf(numberFormat.parse(salePrice));
            } catch (ParseException e) {
                Log.e(TAG, "Error parsing payout price amount : " + e.getMessage(), e);
            }

            if (!archticsPolicy.isEmpty()) {
                currentPolicy = archticsPolicy.get(0);
                if (currentPolicy != null && currentPolicy.mPostingPolicy != null
                        && currentPolicy.mPostingPolicy.mMinimumPrice != null) {
                    payoutPrice.mCurrency = currentPolicy.mPostingPolicy.mMinimumPrice.mCurrency;
                }
            }

            // The first ticket supplies the event id and the ticket id whose parts name the
            // section and row.
            TmxEventTicketsResponseBody.EventTicket eventTicket = resaleTickets.get(0);

            TmxInitiateResaleArchticsPostBody.Event event = new TmxInitiateResaleArchticsPostBody.Event();
            event.mEventId = eventTicket.mEventId;
            List<String> ticketIds = new LinkedList<>();
            List<TmxInitiateResaleArchticsPostBody.Ticket> rowTickets = new LinkedList<>();

            // Pattern.quote is needed because split takes a regex, and a bare "." would match
            // every character. Piece 1 becomes the section name and piece 2 the row name. For
            // example, "x.S1.R2.5" gives section "S1" and row "R2".
            String[] ticketIdProperties = null;
            if (eventTicket.mTicketId != null) {
                ticketIdProperties = eventTicket.mTicketId.split(Pattern.quote("."));
            }
            // Every ticket's id goes both into the row's ticket list and into the flat ticketIds
            // list. A null id is added to both as is.
            for (TmxEventTicketsResponseBody.EventTicket ticket : resaleTickets) {
                String ticketId = ticket.mTicketId;
                TmxInitiateResaleArchticsPostBody.Ticket rowTicket = new TmxInitiateResaleArchticsPostBody.Ticket();
                rowTicket.mTicketId = ticketId;
                rowTickets.add(rowTicket);
                ticketIds.add(ticket.mTicketId);
            }

            TmxInitiateResaleArchticsPostBody.Row row =
                    new TmxInitiateResaleArchticsPostBody.Row();
            if (ticketIdProperties != null) {
                row.mRowName = ticketIdProperties[2];
            }
            row.mTickets = rowTickets;

            TmxInitiateResaleArchticsPostBody.Section section =
                    new TmxInitiateResaleArchticsPostBody.Section();
            if (ticketIdProperties != null) {
                section.mSectionName = ticketIdProperties[1];
            }
            // The row is added only when the Section type has already initialised mRows. A null
            // list leaves the section without rows.
            if (section.mRows != null) {
                section.mRows.add(row);
            }

            // Only descriptions flagged required are copied, in policy order, and copying stops as
            // soon as three have been collected. For example, flags T,F,T,T,T keep the first,
            // third and fourth entries.
            List<TmxInitiateResaleArchticsPostBody.SeatDescription> seatDescriptions = new LinkedList<>();
            if (currentPolicy != null && currentPolicy.mSeatDescriptions != null) {
                for (TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy.SeatDescription seatDescription :
                        currentPolicy.mSeatDescriptions) {
                    TmxInitiateResaleArchticsPostBody.SeatDescription newSeatDesc =
                            new TmxInitiateResaleArchticsPostBody.SeatDescription();
                    newSeatDesc.mIsRequired = seatDescription.mIsRequired;
                    if (seatDescription.mIsRequired) {
                        newSeatDesc.mDescription = seatDescription.mDescription;
                        seatDescriptions.add(newSeatDesc);
                        if (seatDescriptions.size() == SEAT_DESCRIPTION_MAX_COUNT) {
                            break;
                        }

                    }
                }
            }
            // Pricing model and expiration cutoff come from the first cached policy, if any.
            int expirationCutoff = EXPIRATION_CUTOFF;
            String pricingModel = PRICING_MODEL_FIXED;
            // Whenever the policy list is non-empty, the expiration cutoff is taken from element
            // 0, even if its posting policy or pricing methods are missing. The pricing model is
            // the first listed pricing method.
            if (!archticsPolicy.isEmpty()) {
                if (currentPolicy != null && currentPolicy.mPostingPolicy != null && currentPolicy.mPostingPolicy.mPricingMethods != null &&
                        !currentPolicy.mPostingPolicy.mPricingMethods.isEmpty())
                    pricingModel = currentPolicy.mPostingPolicy.mPricingMethods.get(0);
                expirationCutoff = archticsPolicy.get(0).mExpirationCutoff;
            }
            TmxInitiateResaleArchticsPostBody archticsPostBody = new TmxInitiateResaleArchticsPostBody();
            archticsPostBody.mExpirationOffset = expirationCutoff;
            // Splits are always allowed for a new Archtics listing. Only the edit path takes
            // allowSplit from the caller.
            archticsPostBody.mIsAllowSplits = true;
            archticsPostBody.mPricingModel = pricingModel;
            archticsPostBody.mPayoutMethod = chosenPayoutMethod;
            // The section is appended only if the body type pre-initialises mSections, mirroring
            // the mRows check on the section.
            if (archticsPostBody.mSections != null) {
                archticsPostBody.mSections.add(section);
            }
            archticsPostBody.mSeatDescriptions = seatDescriptions;
            archticsPostBody.mTicketIds = ticketIds;
            archticsPostBody.mEvent = event;
            archticsPostBody.mPayoutPrice = payoutPrice;
            return TmxInitiateResaleArchticsPostBody.toJson(archticsPostBody);
        }
    }

    /**
     * Edits an existing posting's price and payout settings. modelResponseConsumer receives either
     * the error code from the backend or -1 with the tickets and price on success.
     */
    void updateResalePostingPrice(List<TmxEventTicketsResponseBody.EventTicket> resaleTickets,
                                  boolean isHost,
                                  String postingId,
                                  String salePrice,
                                  String chosenPayoutMethod,
                                  boolean allowSplit,
                                  List<TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription> seatDescriptions,
                                  final Consumer<TmxResaleDialogModel.ModelResponse> modelResponseConsumer) {
        Log.d(TAG, "updateResalePostingPrice() called with: " +
                "resaleTickets = [" + resaleTickets + "], isHost = [" + isHost + "], " +
                "postingId = [" + postingId + "], salePrice = [" + salePrice + "], " +
                "chosenPayoutMethod = [" + chosenPayoutMethod + "], allowSplit = [" + allowSplit + "], " +
                "seatDescriptions = [" + seatDescriptions + "]");
        // A null response body means the request failed. The error code and message decide whether
        // a token refresh is requested.
        Consumer<TmxResalePostingsApiImpl.Response> responseConsumer = (response -> {
            if (response.getResponse() == null) {
                // The refresh happens only for a 400 whose message contains "Unauthorized". The
                // failure is still reported, and nothing here retries the request.
                if (needRefreshToken(response.getErrorCode(), response.getError())) {
                    mTokenManager.refreshAccessToken(mIsHost ?
                            TMLoginApi.BackendName.HOST : TMLoginApi.BackendName.ARCHTICS);
                }
                // Failure result: null tickets, an empty price and the backend's error code.
                modelResponseConsumer.accept(new TmxResaleDialogModel.ModelResponse(null, "", response.getErrorCode()));
                return;
            }
            final TmxInitiateResaleResponseBody resaleResponseBody =
                    TmxInitiateResaleResponseBody.fromJson(response.getResponse());
            // Analytics run before the consumer is told of success. They read this object's
            // fields, not the parameters captured here.
            sendResaleUpdateAnalyticsEvent(resaleResponseBody);
            // -1 marks success. The price passed back is the caller's original salePrice
            // parameter, not the stripped field.
            modelResponseConsumer.accept(new TmxResaleDialogModel.ModelResponse(resaleTickets, salePrice, -1));
        });
        // The fields are assigned before the empty check. getEditResaleRequestBody and the later
        // analytics read them, so this order is needed.
        this.resaleTickets = resaleTickets;
        this.editPostingId = postingId;
        this.chosenPayoutMethod = chosenPayoutMethod;
        this.mIsHost = isHost;
        // With null or empty tickets no request is sent, and modelResponseConsumer is never
        // called.
        if (resaleTickets != null && !resaleTickets.isEmpty()) {
            final String editResaleUrl = getEditResaleUrl(isHost, postingId);
            // Stripping has to happen before the body is built, because getEditResaleRequestBody
            // reads this.salePrice rather than the parameter.
            this.salePrice = removeLocaleSymbolsFromPrice(salePrice);
            final String postBody = getEditResaleRequestBody(isHost, allowSplit, seatDescriptions);
            // Both the host and the Archtics access tokens are passed regardless of isHost,
            // together with isHost, the MFA flag and the callback.
            final TmxResalePostingsApiImpl.RequestParameters requestParameters =
                    new TmxResalePostingsApiImpl.RequestParameters(mTokenManager.getAccessToken(TMLoginApi.BackendName.HOST),
                            mTokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS), editResaleUrl, postBody, isHost,
                            isMfaEnabled(isHost), responseConsumer);
            mResalePostingsApi.updateResale(requestParameters);
        }
    }

    /**
     * Reads the salePrice, resaleTickets and chosenPayoutMethod fields. The Archtics branch's
     * get(0) relies on the non-empty check done by updateResalePostingPrice.
     */
    private String getEditResaleRequestBody(boolean isHost, boolean allowSplit,
                                            List<TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription> seatDescriptions) {
        return isHost ? getUpdateHostResalePriceBody(salePrice) :
                getUpdateArchticsResalePriceBody(resaleTickets.get(0).mEventId, salePrice, chosenPayoutMethod, allowSplit, seatDescriptions);
    }

    /**
     * The MFA setting for the given backend selects between the two update URL builders, with the
     * posting id in both cases.
     */
    String getEditResaleUrl(boolean isHost, String postingId) {
        return isMfaEnabled(isHost) ? ResaleUrlUtils.getUpdatePostingUrlForMFA(postingId) :
                ResaleUrlUtils.getUpdatePostingUrl(postingId);
    }

    /**
     * Creates a new listing. Unlike the edit path there is no empty-list check, and the body
     * builder indexes element 0 of resaleTickets.
     */
    void initiateResale(List<TmxEventTicketsResponseBody.EventTicket> resaleTickets,
                        boolean isHost,
                        String salePrice,
                        String chosenPayoutMethod,
                        final Consumer<TmxResaleDialogModel.ModelResponse> modelResponseConsumer) {
        Log.d(TAG, "initiateResale() called with: " +
                "resaleTickets = [" + resaleTickets + "], isHost = [" + isHost + "], " +
                "salePrice = [" + salePrice + "], chosenPayoutMethod = [" + chosenPayoutMethod + "]");
        // Same failure handling as the edit callback: request a refresh on 400 Unauthorized, then
        // report null tickets, "" and the error code.
        Consumer<TmxResalePostingsApiImpl.Response> responseConsumer = (response -> {
            if (response.getResponse() == null) {
                if (needRefreshToken(response.getErrorCode(), response.getError())) {
                    mTokenManager.refreshAccessToken(mIsHost ?
                            TMLoginApi.BackendName.HOST : TMLoginApi.BackendName.ARCHTICS);
                }
                modelResponseConsumer.accept(new ModelResponse(null, "", response.getErrorCode()));
                return;

            }

            final TmxInitiateResaleResponseBody resaleResponseBody =
                    TmxInitiateResaleResponseBody.fromJson(response.getResponse());
            // Analytics read the resaleTickets and salePrice fields set below, before the request
            // is sent.
            sendResaleInitiateAnalyticsEvent(resaleResponseBody);
            modelResponseConsumer.accept(new ModelResponse(resaleTickets, salePrice, -1));
        });
        this.resaleTickets = resaleTickets;
        // The stripped price stored here is what sendResaleInitiateAnalyticsEvent reports.
        this.salePrice = removeLocaleSymbolsFromPrice(salePrice);
        this.chosenPayoutMethod = chosenPayoutMethod;
        this.mIsHost = isHost;
        // The URL and the RequestParameters each call isMfaEnabled(isHost), so both see the same
        // config value unless it changes between the two calls.
        final String initiateResaleUrl = getInitiateResaleUrl(isMfaEnabled(isHost));

        // The raw salePrice argument is passed here, not the stripped this.salePrice. Each branch
        // parses it itself.
        final String postBody = getInitiateResalePostBody(resaleTickets, isHost, salePrice,
                chosenPayoutMethod);

        final TmxResalePostingsApiImpl.RequestParameters requestParameters =
                new TmxResalePostingsApiImpl.RequestParameters(mTokenManager.getAccessToken(TMLoginApi.BackendName.HOST),
                        mTokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS),
                        initiateResaleUrl, postBody, isHost, isMfaEnabled(isHost), responseConsumer);
        mResalePostingsApi.initiateResale(requestParameters);

    }

    /**
     * MFA applies per backend. Host requests use mMfaHostEnabled and Archtics requests use
     * mMfaArchticsEnabled, so host MFA being on has no effect on an Archtics call.
     */
    boolean isMfaEnabled(boolean isHost) {
        return (mConfigManager.mMfaHostEnabled && isHost)
                || (mConfigManager.mMfaArchticsEnabled && !isHost);
    }

    /**
     * The flag selects the MFA listing URL or the plain posting URL.
     */
    String getInitiateResaleUrl(boolean mfaEnabled) {
        return mfaEnabled ? ResaleUrlUtils.getInitiateListingMfaUrl() :
                ResaleUrlUtils.getInitiatePostingUrl();
    }

    /**
     * Normalises a locale-formatted price into Java's plain number text. For example, in a US
     * locale "1,234.50" becomes "1234.5" and "25" becomes "25". Null returns "".
     */
    String removeLocaleSymbolsFromPrice(String salePrice) {
        if (salePrice == null) {
            return "";
        }

        String formatSalePrice = "";
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        try {
            // NumberFormat.parse reads from the start of the string and ignores trailing text, so
            // "12abc" yields "12". A leading symbol such as "$25" throws, and the method then
            // returns "".
            formatSalePrice = String.valueOf(numberFormat.parse(salePrice));
        } catch (ParseException e) {
            Log.e(TAG, String.format("Failure to remove locale specific symbols in sale price: %s.", salePrice));
        }
        return formatSalePrice;
    }

    /**
     * True only for exactly 400 with a message containing "Unauthorized", matched
     * case-sensitively. A 401 or a lower-case "unauthorized" returns false.
     */
    boolean needRefreshToken(int errorCode, String error) {
        return errorCode == 400 && !TextUtils.isEmpty(error)
                && error.contains("Unauthorized");
    }

    /**
     * Sends the resale-initiated event with the common fields, the first ticket and the stripped
     * price. When the response carries a posting, it also reports posting details to
     * mProxyAnalyticsApi.
     */
    void sendResaleInitiateAnalyticsEvent(TmxInitiateResaleResponseBody responseBody) {
        Log.d(TAG, "sendResaleInitiateAnalyticsEvent() called with: " +
                "responseBody = [" + responseBody + "]");
        Intent i = new Intent();
        Bundle commonUserAnalytic = createBundleWithCommonFields(responseBody, resaleTickets);
        if (resaleTickets != null && !resaleTickets.isEmpty()) {
            commonUserAnalytic.putSerializable(UserAnalyticsActions.ActionData.INITIATE_RESALE_TICKET_SERIALIZABLE.getActionDataName(), resaleTickets.get(0));
        }
        commonUserAnalytic.putString(UserAnalyticsActions.ActionData.INITIATE_RESALE_PRICE.getActionDataName(), salePrice);
        i.putExtras(commonUserAnalytic);
        UserAnalyticsDelegate.AnalyticsData initResaleEvent = new UserAnalyticsDelegate.AnalyticsData(
                UserAnalyticsActions.Action.ACTION_RESALEINITIATED.getActionName(), commonUserAnalytic);
        UserAnalyticsDelegate.INSTANCE.getHandler().sendAnalyticsEvent(initResaleEvent);
        // Proxy tracking needs a posting object. A refund method is added only for host postings.
        if (responseBody.mHostPosting != null || responseBody.mArchticsPosting != null) {
            TmxInitiateResaleResponseBody.PostingResult postingResult = responseBody.getPostingResult();
            AnalyticsConstants.PostingDetails proxyPostingDetails = new AnalyticsConstants.PostingDetails(
                    postingResult.getTicketCount(), postingResult.getPostingId(), postingResult.getPrice());
            proxyPostingDetails.paymentMethod = postingResult.getPayoutMethod();
            if (responseBody.mHostPosting != null) {
                proxyPostingDetails.refundMethod = postingResult.getRefundMethod();
            }
            mProxyAnalyticsApi.trackPostingInitiated(proxyPostingDetails);
        }
    }

    /**
     * Sends the resale-updated event with the edit posting id and the price as a float, then
     * reports edit details to mProxyAnalyticsApi.
     */
    void sendResaleUpdateAnalyticsEvent(TmxInitiateResaleResponseBody responseBody) {
        Log.d(TAG, "sendResaleUpdateAnalyticsEvent() called with: " +
                "responseBody = [" + responseBody + "]");
        Intent i = new Intent();
        Bundle commonUserAnalytic = createBundleWithCommonFields(responseBody, resaleTickets);
        commonUserAnalytic.putString(UserAnalyticsActions.ActionData.UPDATE_RESALE_POSTING_ID.getActionDataName(), editPostingId);
        // salePrice here is the stripped field. For example, "1234.5" becomes 1234.5f, because
        // Float.parseFloat expects plain dot-decimal text.
        commonUserAnalytic.putFloat(UserAnalyticsActions.ActionData.UPDATE_RESALE_PRICE.getActionDataName(), Float.parseFloat(salePrice));
        i.putExtras(commonUserAnalytic);
        UserAnalyticsDelegate.AnalyticsData updateResaleEvent = new UserAnalyticsDelegate.AnalyticsData(
                UserAnalyticsActions.Action.ACTION_RESALEUPDATED.getActionName(), commonUserAnalytic);
        UserAnalyticsDelegate.INSTANCE.getHandler().sendAnalyticsEvent(updateResaleEvent);
        if (responseBody.mHostPosting != null || responseBody.mArchticsPosting != null ||
                responseBody.mArchticsUpdated) {
            AnalyticsConstants.PostingDetails proxyPostingDetails;
            // An Archtics edit can report success through mArchticsUpdated without returning a
            // posting. The details are then built locally from the first ticket's listed count (1
            // if there are no tickets), the edit posting id, the stripped price and the payout
            // method mapped from chosenPayoutMethod.
            if (responseBody.mArchticsUpdated && responseBody.mArchticsPosting == null) {
                int numTickets = 1;
                if (resaleTickets != null && !resaleTickets.isEmpty()) {
                    numTickets = resaleTickets.get(0).mResaleListedCount;
                }
                proxyPostingDetails = new AnalyticsConstants.PostingDetails(numTickets, editPostingId,
                        salePrice);
                proxyPostingDetails.paymentMethod = TmxInitiateResaleResponseBody.ArchticsPosting.getPayoutMethod(chosenPayoutMethod);
            } else {
                // Otherwise ticket count, posting id, price and payout method come from the
                // response's posting result.
                TmxInitiateResaleResponseBody.PostingResult postingResult = responseBody.getPostingResult();
                proxyPostingDetails = new AnalyticsConstants.PostingDetails(
                        postingResult.getTicketCount(), postingResult.getPostingId(), postingResult.getPrice());
                proxyPostingDetails.paymentMethod = postingResult.getPayoutMethod();
                if (responseBody.mHostPosting != null) {
                    proxyPostingDetails.refundMethod = postingResult.getRefundMethod();
                }
            }
            mProxyAnalyticsApi.trackPostingEdit(proxyPostingDetails);
        }
    }

    /**
     * Puts the event fields from the first ticket, plus the ticket count, into a Bundle. It also
     * adds three fee figures that stay 0 unless the response has a host posting.
     */
    Bundle createBundleWithCommonFields(TmxInitiateResaleResponseBody hostResponseBody,
                                        List<TmxEventTicketsResponseBody.EventTicket> eventTickets) {
        Log.d(TAG, "createBundleWithCommonFields() called with: " +
                "hostResponseBody = [" + hostResponseBody + "], eventTickets = [" + eventTickets + "]");

        Bundle commonFields = new Bundle();
        // Every event field comes from element 0. INITIATE_RESALE_TICKET_COUNT is the list size
        // and is written for edits too.
        if (eventTickets != null && !eventTickets.isEmpty()) {
            commonFields.putString(UserAnalyticsActions.ActionData.EVENT_ID.getActionDataName(), eventTickets.get(0).mEventId);
            commonFields.putString(UserAnalyticsActions.ActionData.EVENT_NAME.getActionDataName(),
                    eventTickets.get(0).mEventName);
            commonFields.putString(UserAnalyticsActions.ActionData.EVENT_DATE.getActionDataName(),
                    eventTickets.get(0).mEventDescription);
            commonFields.putString(UserAnalyticsActions.ActionData.EVENT_ARTIST_ID.getActionDataName(),
                    eventTickets.get(0).mArtistId);
            commonFields.putString(UserAnalyticsActions.ActionData.EVENT_ARTIST_NAME.getActionDataName(),
                    eventTickets.get(0).mArtistName);
            commonFields.putString(UserAnalyticsActions.ActionData.RESALE_ORIGINAL_FACE_VALUE.getActionDataName(),
                    String.valueOf(eventTickets.get(0).getTicketPrice()));
            commonFields.putInt(UserAnalyticsActions.ActionData.INITIATE_RESALE_TICKET_COUNT.getActionDataName(),
                    eventTickets.size());
        }
        // Defaults used for Archtics responses, a null response, or amounts missing from a host
        // posting.
        float buyerFees = 0.0f;
        float sellerPayout = 0.0f;
        float sellerFees = 0.0f;
        if (hostResponseBody != null && hostResponseBody.mHostPosting != null) {
            if (hostResponseBody.mHostPosting.mSellerPayout != null &&
                    hostResponseBody.mHostPosting.mSellerPayout.mAmount != null) {
                sellerPayout = Float.parseFloat(hostResponseBody.mHostPosting.mSellerPayout.mAmount);
            }
            if (hostResponseBody.mHostPosting.mSellerFee != null &&
                    hostResponseBody.mHostPosting.mSellerFee.mAmount != null)
                sellerFees = Float.parseFloat(hostResponseBody.mHostPosting.mSellerFee.mAmount);
            if (hostResponseBody.mHostPosting.mBuyerCost != null &&
                    hostResponseBody.mHostPosting.mBuyerCost.mAmount != null) {
                buyerFees = Float.parseFloat(hostResponseBody.mHostPosting.mBuyerCost.mAmount);
            }
            // The buyer-fee figure is the buyer cost minus the seller payout and the seller fee.
            // For example, a cost of 120, a payout of 100 and a fee of 5 give 15.
            buyerFees = buyerFees - sellerPayout - sellerFees;
        }
        commonFields.putFloat(UserAnalyticsActions.ActionData.RESALE_BUYER_FEES.getActionDataName(), buyerFees);
        commonFields.putFloat(UserAnalyticsActions.ActionData.RESALE_SELLER_PAYOUT.getActionDataName(), sellerPayout);
        commonFields.putFloat(UserAnalyticsActions.ActionData.RESALE_SELLER_FEES.getActionDataName(), sellerFees);
        return commonFields;
    }

    /**
     * Result handed to the caller's Consumer. errorCode is -1 on success. On failure it is the
     * backend code, with null tickets and "" as the price.
     */
    static class ModelResponse {
        private final List<TmxEventTicketsResponseBody.EventTicket> resaleTickets;
        private final String salePrice;
        private final int errorCode;

        public ModelResponse(List<TmxEventTicketsResponseBody.EventTicket> resaleTickets, String salePrice, int errorCode) {
            this.resaleTickets = resaleTickets;
            this.salePrice = salePrice;
            this.errorCode = errorCode;
        }

        List<TmxEventTicketsResponseBody.EventTicket> getResaleTickets() {
            return resaleTickets;
        }

        String getSalePrice() {
            return salePrice;
        }

        int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * True for null or a zero-length sequence, the same test as TextUtils.isEmpty.
     */
    boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
