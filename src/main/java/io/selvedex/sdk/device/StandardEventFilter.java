/*
 * Decides whether an event name belongs to a fixed set of 30 standard events: session and
 * lifecycle, common in-app actions, commerce, and push. The set is built once per instance in the
 * constructor and only read afterwards.
 */
package io.selvedex.sdk.device;

import java.util.HashSet;

/**
 * Filter의 구현체입니다. 특정 event가 기본 이벤트인지를 판별합니다.
 */
public final class StandardEventFilter implements Filter {

    /**
     * Each instance builds its own copy; nothing here adds to or removes from it after
     * construction.
     */
    private HashSet<String> standardEvents = new HashSet<>();

    /**
     * Groups in order: four session and lifecycle names, eleven common actions, thirteen commerce
     * events and two push events.
     */
    public StandardEventFilter() {
        standardEvents.add("start_session");
        standardEvents.add("end_session");
        standardEvents.add("daily_first_open");
        standardEvents.add("user_property_changed");

        standardEvents.add("login");
        standardEvents.add("logout");
        standardEvents.add("deeplink_open");
        standardEvents.add("level_achieved");
        standardEvents.add("tutorial_completed");
        standardEvents.add("character_created");
        standardEvents.add("stage_cleared");
        standardEvents.add("sign_up");
        standardEvents.add("use_credit");
        standardEvents.add("app_update");
        standardEvents.add("invite");

        standardEvents.add("purchase");
        standardEvents.add("refund");
        standardEvents.add("add_to_cart");
        standardEvents.add("add_to_wishlist");
        standardEvents.add("product_view");
        standardEvents.add("category_view");
        standardEvents.add("review_order");
        standardEvents.add("search");
        standardEvents.add("share");
        standardEvents.add("view_home");
        standardEvents.add("list_view");
        standardEvents.add("cart_view");
        standardEvents.add("paymentinfo_added");

        standardEvents.add("set_push");
        standardEvents.add("open_push");
    }

    @Override
    public final boolean accept(String event) {
        return standardEvents.contains(event);
    }

}
