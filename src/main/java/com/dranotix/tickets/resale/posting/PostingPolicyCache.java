/*
 * Keeps one process-wide pair of lists, host policies and Archtics policies, that
 * PostingPolicyRepoImpl writes and other code reads through getInstance. Setters turn null into a
 * new empty list, so the getters never return null. They hand out the stored list itself, not a
 * copy.
 */
package com.dranotix.tickets.resale.posting;

import com.dranotix.tickets.resale.TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy;
import com.dranotix.tickets.resale.TmxResalePostingPolicyHostResponseBody.HostPostingPolicy;

import java.util.ArrayList;
import java.util.List;

/** The signed-in member's posting policies as last fetched; empty lists before that. */
public class PostingPolicyCache {
    private static final PostingPolicyCache INSTANCE = new PostingPolicyCache();
    private List<HostPostingPolicy> mHost = new ArrayList<>();
    private List<ArchticsPostingPolicy> mArchtics = new ArrayList<>();

    public static PostingPolicyCache getInstance() {
        return INSTANCE;
    }

    public List<HostPostingPolicy> getPostingPolicyHost() {
        return mHost;
    }

    public List<ArchticsPostingPolicy> getPostingPolicyArchtics() {
        return mArchtics;
    }

    /**
     * A response without policies lands here as null and becomes an empty list.
     */
    public void setPostingPolicyHost(List<HostPostingPolicy> policies) {
        mHost = policies == null ? new ArrayList<>() : policies;
    }

    public void setPostingPolicyArchtics(List<ArchticsPostingPolicy> policies) {
        mArchtics = policies == null ? new ArrayList<>() : policies;
    }
}
