/*
 * Keeps the shopping cart that lives in the session's ECart and the user's picks within it. The
 * cart holds several lists: plain commodities, promotion groups, promotion commodities, member
 * groups, failure groups and an all-promotion-groups wrapper. Each operation walks the lists it
 * handles in a fixed order and works through string flags (selected, canSelect, expire, gift) and
 * numeric action codes. Alongside the cart, one shared CartManager holds two id lists: selected
 * commodity ids and gift bag ids. Callers fill these by checking items and then turn them into
 * action 2 marks through markRemoved or markGiftBagsRemoved. Adding items changes the in-memory
 * cart and persists it through GoodsXmlUtil; the non-local add also uploads the change on a
 * background thread, and loadCommoditiesFromCache reads the saved copy back into an empty
 * commodity list.
 */
package com.norterix.udistributestore.utils;

import android.text.TextUtils;

import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.Commodity;
import com.norterix.udistributestore.entity.model.Commoditys;
import com.norterix.udistributestore.entity.model.ECart;
import com.norterix.udistributestore.entity.model.EMemberGroup;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.entity.model.PromotionGroup;
import com.norterix.udistributestore.net.ProductClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance is shared through getInstance. It keeps no cart reference of its own but reads
 * Session.getInstance().getCart() afresh at each step, so every method sees whatever cart the
 * session holds at that moment, including one replaced by clear().
 */
public class CartManager {
    /**
     * Created lazily by getInstance and never reset in this class, so the two id lists below
     * survive across calls until cleared explicitly.
     */
    private static CartManager cartManager;
    /**
     * Ids picked for removal or checkout; null until the first method that needs it creates it.
     * Duplicates are allowed here, and comparisons against cart entries ignore case.
     */
    private ArrayList<String> selectedIds;
    /**
     * Gift bag ids of member groups. setGiftBagSelected keeps it free of duplicates, while
     * collectGiftBagIds replaces it with a whole new list.
     */
    private ArrayList<String> giftBagIds;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test under the lock stops two threads that both saw null from each building one. The
     * lock taken is the DialogManager class monitor, which is shared with any code that
     * synchronizes on that class.
     */
    public static CartManager getInstance() {
        if (cartManager == null) {
            synchronized (DialogManager.class){
                if (cartManager == null) {
                    cartManager = new CartManager();
                }
            }
        }
        return cartManager;
    }

    /**
     * Checking appends the id without looking for an earlier copy, so checking the same id twice
     * stores it twice. The result is always true for a check; for an uncheck it is true only if a
     * copy was found, e.g. unchecking an id that was never checked returns false.
     */
    public boolean setIdChecked(String id, boolean isChecked) {
        boolean b = false;
        TimeLogger.logDebug("id:" + id + " isChecked:" + isChecked);
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        if (isChecked) {
            selectedIds.add(id);
            b = true;
        } else {
            // remove(Object) drops only the first equal element, so an id checked twice needs two
            // unchecks to disappear.
            b = selectedIds.remove(id);
        }
        return b;
    }

    public void clearSelectedIds() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    /** Empties the cart: the session's cart, the saved copy and the selections. */
    public void clear() {
        // Both id lists are emptied before the cart object is swapped, so no selection from the
        // old cart lingers. After the swap, any list a caller fetched from the old cart no longer
        // reflects the session.
        clearSelectedIds();
        clearGiftBagIds();
        Session.getInstance().setCart(new ECart());
        GoodsXmlUtil.deleteGoods();
    }

    /**
     * Counts entries, not quantities: each plain commodity, each promotion-group commodity whose
     * gift flag is not "1", each promotion commodity, each member group whose expire flag is "1",
     * and each failure group. Example: 2 commodities, one promotion group with one regular and one
     * gift item, and one expired member group give 2 + 1 + 1 = 4. These are exactly the entries
     * collectCommodityIds and collectGiftBagIds put into the two id lists, which
     * isSelectionComplete relies on.
     */
    public int getItemCount() {
        int count = 0;
        if (hasCartData()) {
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    count++;
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            if(!Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")){
                                count ++;
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        count++;
                    }
                }
            }

            if(hasMemberGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getMemberGroups().size(); i ++){
                    // A member group counts only when its expire flag is exactly "1"; null or any
                    // other value is skipped.
                    if(Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire() != null &&
                            Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire()
                            .equals("1")){
                        count ++;
                    }
                }
            }

            if (hasFailureGroups()) {
                // Each failure group adds one, whatever it contains.
                count += Session.getInstance().getCart().getFailureGroups().size();
            }
        }
        return count;
    }

    /**
     * Sum of both id lists as they stand, duplicates included; a list that is still null counts as
     * 0.
     */
    public int getSelectedIdCount() {
        int count = (selectedIds == null ? 0 : selectedIds.size()) +
                (giftBagIds != null ?giftBagIds.size() : 0);
        return count;
    }

    /**
     * Appends the id of every countable entry, in the same order and with the same gift filter as
     * getItemCount, then refreshes giftBagIds. The list is not cleared first, so a second call
     * without clearSelectedIds in between stores each id again and pushes the sum above
     * getItemCount. Member groups do not go here; they go to giftBagIds.
     */
    public void collectCommodityIds() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }

        if(hasCartData()) {
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    // Ids are stored with their case as given; later lookups such as containsId
                    // and markRemoved ignore case.
                    selectedIds.add(Session.getInstance().getCart().getCommoditys().get(i).getCommodityId());
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            if(!Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")){
                                // Gift items are left out just as in getItemCount, so the two stay
                                // equal in size.
                                selectedIds.add(Session.getInstance().getCart().getPromotionGroups()
                                        .get(i).getCommoditys().get(c).getCommodityId());
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        selectedIds.add(Session.getInstance().getCart().getPromotionCommoditys().get(i).getCommodityId());
                    }
                }
            }
            if (hasFailureGroups()) {
                for(int i = 0; i < Session.getInstance().getCart().getFailureGroups().size(); i ++){
                    // Failure groups join the selected ids too, so a later markRemoved flags them
                    // with action "2".
                    selectedIds.add(Session.getInstance().getCart().getFailureGroups().get(i).getCommodityId());
                }
            }
            // Gift bag ids are gathered only when the cart has data; with no data, giftBagIds
            // keeps whatever it held.
            collectGiftBagIds();
        }
    }

    /**
     * Builds a fresh giftBagIds from member groups whose expire flag equals "1"; TextUtils.equals
     * lets a null flag simply be skipped. If the cart has no member groups, the old list is left
     * untouched rather than emptied, so earlier ids can survive.
     */
    public void collectGiftBagIds(){
        if(hasMemberGroups()){
            giftBagIds = new ArrayList<>();
            for(int i = 0; i < Session.getInstance().getCart().getMemberGroups().size(); i ++){
                if(TextUtils.equals(Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire(), "1")){
                    giftBagIds.add(Session.getInstance().getCart().getMemberGroups().get(i).getGiftBagId());
                }
            }
        }
    }

    /**
     * Returns false at the first selectable entry that is not selected, walking commodities,
     * promotion groups, promotion commodities and then member groups. Promotion-group items are
     * skipped when they are gifts or their canSelect is not "1"; member groups are checked only
     * when unexpired and selectable. Plain and promotion commodities are checked whatever their
     * canSelect, and failure groups are never looked at. With no cart data, or when every checked
     * entry passes, the answer is true.
     */
    public boolean isAllSelected() {
        if (hasCartData()) {
            if (Session.getInstance().getCart().getCommoditys() != null && Session.getInstance()
                    .getCart().getCommoditys().size() > 0) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    // TextUtils.equals treats a null selected flag as not selected, so such an
                    // item makes the result false.
                    if (!TextUtils.equals(Session.getInstance().getCart().getCommoditys().get(i).getSelected(), "1")) {
                        return false;
                    }
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            // All three flags are read with equals on the value, so none of them
                            // may be null here. Example: a non-gift item with selected "0" and
                            // canSelect "0" does not make the result false.
                            if(!Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")
                                    && !Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getSelected().equals("1")
                                    && Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getCanSelect().equals("1")){
                                return false;
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        if (!TextUtils.equals(Session.getInstance().getCart().getPromotionCommoditys().get(i)
                                .getSelected(), "1")) {
                            return false;
                        }
                    }
                }
            }

            if(hasMemberGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getMemberGroups().size(); i ++){
                    // A null expire flag skips the group entirely, as does a null canSelect. Only
                    // a selectable, unexpired group whose selected flag is null or anything but
                    // "1" returns false.
                    if(Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire() != null &&
                            !Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire()
                                    .equals("1")){
                        if(Session.getInstance().getCart().getMemberGroups().get(i).getCanSelect() != null &&
                                Session.getInstance().getCart().getMemberGroups().get(i).getCanSelect()
                                        .equals("1")) {
                            if(Session.getInstance().getCart().getMemberGroups().get(i).getSelected() == null
                                    || (Session.getInstance().getCart().getMemberGroups().get(i).getSelected() != null
                                    && !Session.getInstance().getCart().getMemberGroups().get(i).getSelected()
                                    .equals("1"))){
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * True when the number of ids held in both lists equals getItemCount. Example: 3 commodities
     * and 1 expired member group give an item count of 4; after collectCommodityIds, selectedIds
     * holds 3 ids and giftBagIds 1, so the result is true. Only counts are compared, not which
     * ids, and a cart without data gives false.
     */
    public boolean isSelectionComplete() {
        if (hasCartData()) {
            return getItemCount() == ((selectedIds != null ? selectedIds.size() : 0) + (giftBagIds != null ?
                    giftBagIds.size() : 0));
        }
        return false;
    }

    /**
     * Case-insensitive match of commodityId against the selected ids. commodityId must not be
     * null, since equalsIgnoreCase is called on it. Ids held while the cart has no data still give
     * false, because the cart check comes first.
     */
    public boolean containsId(String commodityId) {
        if (hasCartData() && selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                if (commodityId.equalsIgnoreCase(selectedIds.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes one item at once: the id joins selectedIds, markRemoved flags every id in that list
     * with action 2, and the list is then cleared. Ids already selected are flagged in the same
     * pass, so adding "b" while "a" is checked marks both. A null or empty id does nothing.
     */
    public void addSelectedId(String commodityId){
        if(!TextUtils.isEmpty(commodityId)){
            if(selectedIds == null){
                selectedIds = new ArrayList<String>();
            }
            selectedIds.add(commodityId);
            // markRemoved has to run before clearSelectedIds, because it reads the very list the
            // next line empties.
            markRemoved();
            clearSelectedIds();
        }
    }

    /**
     * For each selected id, every matching entry (case ignored) in commodities, promotion groups,
     * promotion commodities and failure groups gets action 2 and selected "0". Member groups are
     * left to markGiftBagsRemoved. The ids are not consumed here, so callers clear them
     * afterwards, as addSelectedId does. Gift items in promotion groups are matched too, since no
     * gift filter is applied.
     */
    public void markRemoved() {
        if (hasCartData() && selectedIds != null) {
            for (int i = 0; i < selectedIds.size(); i++) {
                String id = selectedIds.get(i);
                if(hasCommodities()) {
                    // The inner loops do not stop at the first hit, so every entry in a list that
                    // shares the id is marked.
                    for (int c = 0; c < Session.getInstance().getCart().getCommoditys().size(); c++) {
                        if (Session.getInstance().getCart().getCommoditys().get(c).getCommodityId().equalsIgnoreCase(id)) {
                            // EProduct takes the action as an int, while Commodity and
                            // failure-group entries take a string, so the same code appears as 2
                            // here and as "2" below.
                            Session.getInstance().getCart().getCommoditys().get(c).setAction(2);
                            Session.getInstance().getCart().getCommoditys().get(c).setSelected("0");
                        }
                    }
                }

                if(hasPromotionGroups()){
                    for(int g = 0; g < Session.getInstance().getCart().getPromotionGroups()
                            .size(); g ++){
                        if(Session.getInstance().getCart().getPromotionGroups().get(g).getCommoditys() != null
                                && Session.getInstance().getCart().getPromotionGroups().get(g).getCommoditys().size() > 0){
                            for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                    .get(g).getCommoditys().size(); c ++){
                                if(Session.getInstance().getCart().getPromotionGroups()
                                        .get(g).getCommoditys().get(c).getCommodityId()
                                        .equalsIgnoreCase(id)){
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(g).getCommoditys().get(c).setAction("2");
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(g).getCommoditys().get(c).setSelected("0");
                                }
                            }
                        }
                    }
                }

                if(hasPromotionCommodities()){
                    if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                            Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                        for (int c = 0; c < Session.getInstance().getCart().getPromotionCommoditys().size(); c++) {
                            if(Session.getInstance().getCart().getPromotionCommoditys().get(c)
                                    .getCommodityId().equalsIgnoreCase(id)){
                                Session.getInstance().getCart().getPromotionCommoditys()
                                        .get(c).setAction(2);
                                Session.getInstance().getCart().getPromotionCommoditys()
                                        .get(c).setSelected("0");
                            }
                        }

                    }
                }

                if (hasFailureGroups()) {
                    for(int c = 0; c < Session.getInstance().getCart().getFailureGroups()
                            .size(); c ++) {
                        if (Session.getInstance().getCart().getFailureGroups().get(c)
                                .getCommodityId().equalsIgnoreCase(id)) {
                            Session.getInstance().getCart().getFailureGroups()
                                    .get(c).setAction("2");
                            Session.getInstance().getCart().getFailureGroups()
                                    .get(c).setSelected("0");
                        }
                    }
                }
            }
        }
    }

    /**
     * True when a cart exists and at least one of its lists is non-null and non-empty. The
     * all-promotion-groups list is consulted only here, so a cart holding nothing else still
     * counts as having data, while the other methods then find nothing to walk.
     */
    public boolean hasCartData() {
        return (this.hasCart() && (
                hasCommodities()||
                hasPromotionGroups()||
                hasPromotionCommodities()||
                hasFailureGroups()||
                hasMemberGroups()||
                hasAllPromotionGroups()
                )
        );
    }

    /**
     * Every helper below starts with this null test, so they can be called while the session holds
     * no cart.
     */
    private boolean hasCart() {
        return (Session.getInstance().getCart() != null);
    }

    private boolean hasPromotionCommodities(){
        return (this.hasCart() && Session.getInstance().getCart().getPromotionCommoditys() != null
                && Session.getInstance().getCart().getPromotionCommoditys().size() > 0);
    }

    private boolean hasCommodities(){
        return (this.hasCart() && Session.getInstance().getCart().getCommoditys() != null && Session
                .getInstance().getCart().getCommoditys().size() > 0);
    }

    private boolean hasMemberGroups(){
        return (this.hasCart() && Session.getInstance().getCart().getMemberGroups() != null && Session
                .getInstance().getCart().getMemberGroups().size() > 0);
    }

    /**
     * Looks one level deeper than the others: the cart holds a wrapper whose own getter yields the
     * list.
     */
    private boolean hasAllPromotionGroups() {
        return (this.hasCart() && Session.getInstance().getCart().getAllPromotionGroups() != null
                && Session.getInstance().getCart().getAllPromotionGroups().getAllPromotionGroups() != null
                && Session.getInstance().getCart().getAllPromotionGroups()
                .getAllPromotionGroups().size() > 0);
    }

    private boolean hasFailureGroups() {
        return (this.hasCart() && Session.getInstance().getCart().getFailureGroups() != null) && Session
                .getInstance().getCart().getFailureGroups().size() > 0;
    }

    private boolean hasPromotionGroups() {
        return (this.hasCart() && Session.getInstance().getCart().getPromotionGroups() != null) && Session
                .getInstance().getCart().getPromotionGroups().size() > 0;
    }

    /**
     * Empties the promotion commodity list in place, so any reference a caller holds to that list
     * sees it empty too. Nothing is written to disk.
     */
    public void clearPromotionCommodities(){
        if(this.hasCart() && this.hasPromotionCommodities()){
            Session.getInstance().getCart().getPromotionCommoditys().clear();
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes go straight into the manager's
     * state. It is null until some method has created it.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Promotion commodities are keyed by promotion id. When the list is missing or empty, a new
     * list replaces it and the item goes in with count 1. Otherwise a matching promotion id raises
     * the existing entry's count by one and the passed object is dropped; only an unmatched one is
     * appended with count 1. Example: adding two products of the same promotion leaves one entry
     * with count 2. The cart must exist, and nothing is saved to disk or uploaded.
     */
    public void addPromotionCommodity(EProduct commodity){
        if(!this.hasPromotionCommodities()){
            // A new empty list is installed first so the add below has a target; an existing but
            // empty list is replaced as well.
            Session.getInstance().getCart().setPromotionCommoditys(new ArrayList<>());
            commodity.setCount(1);
            commodity.setCanSelect("1");
            commodity.setSelected("1");
            Session.getInstance().getCart().getPromotionCommoditys().add(commodity);
        }else{
            // Merging returns true only when an entry with the same promotion id already exists,
            // and in that case the passed object is not stored.
            if(!mergePromotionCommodity(commodity)){
                commodity.setCount(1);
                commodity.setCanSelect("1");
                commodity.setSelected("1");
                Session.getInstance().getCart().getPromotionCommoditys().add(commodity);
            }
        }
    }

    /**
     * Increments only the first entry whose promotion id equals the new one, ignoring case, and
     * reports whether one was found. The new item's promotion id must not be null. The boxed
     * Boolean returned is never null.
     */
    private Boolean mergePromotionCommodity(EProduct commodity){
        if(this.hasPromotionCommodities()){
            for(int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i ++){
                if(commodity.getPromotionId().equalsIgnoreCase(Session.getInstance()
                        .getCart().getPromotionCommoditys().get(i).getPromotionId())){
                    int count = Session.getInstance().getCart().getPromotionCommoditys().get(i).getCount();
                    count += 1;
                    Session.getInstance().getCart().getPromotionCommoditys().get(i).setCount(count);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the selected flag of the first member group whose gift bag id equals giftBagId exactly,
     * with case mattering here unlike commodity ids, and returns whether one was found. giftBagIds
     * is not touched; setGiftBagSelected keeps that list separately.
     */
    public boolean setMemberGroupSelected(String giftBagId, boolean isSelected) {
        boolean b = false;
        if (this.hasMemberGroups()) {
            for (int i = 0; i < Session.getInstance().getCart().getMemberGroups().size(); i++) {
                // giftBagId must not be null, as equals is called on it.
                if (giftBagId.equals(Session.getInstance().getCart().getMemberGroups().get(i).getGiftBagId())) {
                    Session.getInstance().getCart().getMemberGroups().get(i).setSelected(isSelected?"1":"0");
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * Stops at the first entry whose id matches, ignoring case, searching commodities, then
     * promotion groups (gift items included), then promotion commodities; an id present in two
     * lists changes only the first. Failure and member groups are not searched. false means no
     * match or no cart data.
     */
    public boolean setCommoditySelected(String commodityId, boolean isSelected) {
        boolean b = false;
        if (this.hasCartData()) {
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    if (Session.getInstance().getCart().getCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                        Session.getInstance().getCart().getCommoditys().get(i).setSelected(isSelected?"1":"0");
                        return true;
                    }
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            if (Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getCommodityId().equalsIgnoreCase(commodityId)) {
                                Session.getInstance().getCart().getPromotionGroups()
                                        .get(i).getCommoditys().get(c).setSelected(isSelected?"1":"0");
                                return true;
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        if (Session.getInstance().getCart().getPromotionCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                            Session.getInstance().getCart().getPromotionCommoditys().get(i).setSelected(isSelected?"1":"0");
                            return true;
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * Writes the same flag to every plain commodity, every promotion-group item (gifts included),
     * every promotion commodity, and every member group that is unexpired with canSelect "1".
     * canSelect is not consulted for the three commodity lists, so unselectable items get the flag
     * too, and failure groups keep theirs. After setAllSelected(true), isAllSelected reports true,
     * provided no flag it reads is null.
     */
    public void setAllSelected(boolean selectedAll){
        if (this.hasCartData()) {
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    Session.getInstance().getCart().getCommoditys().get(i).setSelected(selectedAll?"1":"0");
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys()
                    != null && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).setSelected(selectedAll?"1":"0");
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        Session.getInstance().getCart().getPromotionCommoditys().get(i).setSelected(selectedAll?"1":"0");
                    }
                }
            }

            if(hasMemberGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getMemberGroups().size(); i ++){
                    if(Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire() != null &&
                            !Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire()
                                    .equals("1")){
                        if(Session.getInstance().getCart().getMemberGroups().get(i).getCanSelect() != null &&
                                Session.getInstance().getCart().getMemberGroups().get(i).getCanSelect()
                                        .equals("1")) {
                            Session.getInstance().getCart().getMemberGroups().get(i).setSelected(selectedAll ? "1" : "0");
                        }
                    }
                }
            }
        }
    }

    /**
     * The new count must be at least 1 and at most the item's max, as the cart's quantity dialog
     * checks it. Example with max 5: 3 to 5 is accepted, 3 to 6 is rejected.
     */
    public boolean updateCount(String commodityId, int count){
        boolean b = false;
        // Zero or negative counts are refused before any search. The first matching entry decides
        // the result: action 3 is set on it even when the count exceeds its max, and the method
        // returns without looking further. A stored max of 0 rejects every count here, since this
        // method has no fallback to a default limit.
        if(count >= 1 && this.hasCartData()){
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    if (Session.getInstance().getCart().getCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                        EProduct commodity = Session.getInstance().getCart().getCommoditys().get(i);
                        commodity.setAction(3);
                        // On a refused count the entry keeps its old count and selection flags but
                        // still carries action 3.
                        if(count <= commodity.getMaxCount()){
                            commodity.setCount(count);
                            commodity.setCanSelect("1");
                            commodity.setSelected("1");
                            // set() puts back the same object that was just changed; the slot
                            // already held it.
                            Session.getInstance().getCart().getCommoditys().set(i, commodity);
                            b = true;
                        }
                        return b;
                    }
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            // Gift items are skipped, so only a regular item with this id takes
                            // the new count, and the amount is stored as a decimal string, e.g. 4
                            // becomes "4".
                            if (Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getCommodityId().equalsIgnoreCase(commodityId)
                                    && !Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")){
                                Commodity ECommodity = Session.getInstance().getCart().getPromotionGroups()
                                        .get(i).getCommoditys().get(c);
                                ECommodity.setAction("3");
                                // Promotion-group items are checked against their max limit count
                                // instead of an EProduct max.
                                if(count <= ECommodity.getMaxLimitCount()){
                                    ECommodity.setCommodityAmount("" + count);
                                    ECommodity.setCanSelect("1");
                                    ECommodity.setSelected("1");
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(i).getCommoditys().set(c, ECommodity);
                                    b = true;
                                }
                                return b;
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        if (Session.getInstance().getCart().getPromotionCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                            EProduct commodity = Session.getInstance().getCart().getPromotionCommoditys().get(i);
                            commodity.setAction(3);
                            if(count <= commodity.getMaxCount()){
                                commodity.setCount(count);
                                commodity.setCanSelect("1");
                                commodity.setSelected("1");
                                Session.getInstance().getCart().getPromotionCommoditys().set(i, commodity);
                                b = true;
                            }
                            return b;
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * 增加商品数量
     * @param commodityId
     * @return
     */
    public boolean increaseCount(String commodityId){
        boolean b = false;
        // Raises the first matching entry by one while it stays within its max: with max 5, a
        // count of 4 becomes 5 and returns true, while 5 stays 5 and returns false. Action 3 is
        // set either way, and the item is made selected and selectable only on success. Nothing is
        // saved to disk or sent to the server here.
        if(this.hasCartData()){
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    if (Session.getInstance().getCart().getCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                        EProduct commodity = Session.getInstance().getCart().getCommoditys().get(i);
                        commodity.setAction(3);
                        int countSource = commodity.getCount();
                        if(countSource < commodity.getMaxCount()){
                            commodity.setCount(countSource + 1);
                            commodity.setCanSelect("1");
                            commodity.setSelected("1");
                            Session.getInstance().getCart().getCommoditys().set(i, commodity);
                            b = true;
                        }
                        return b;
                    }
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            if (Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getCommodityId().equalsIgnoreCase(commodityId)
                                    && !Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")){
                                Commodity ECommodity = Session.getInstance().getCart().getPromotionGroups()
                                        .get(i).getCommoditys().get(c);
                                ECommodity.setAction("3");
                                // Promotion groups keep the amount as a string, so it is parsed
                                // first; a non-numeric amount throws NumberFormatException.
                                int countSource = Integer.parseInt(ECommodity.getCommodityAmount());
                                if(countSource < ECommodity.getMaxLimitCount()){
                                    ECommodity.setCommodityAmount("" + (countSource + 1));
                                    ECommodity.setCanSelect("1");
                                    ECommodity.setSelected("1");
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(i).getCommoditys().set(c, ECommodity);
                                    b = true;
                                }
                                return b;
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        if (Session.getInstance().getCart().getPromotionCommoditys().get(i)
                                .getCommodityId().equalsIgnoreCase(commodityId)) {
                            EProduct commodity = Session.getInstance().getCart().getPromotionCommoditys().get(i);
                            commodity.setAction(3);
                            int countSource = commodity.getCount();
                            if(countSource < commodity.getMaxCount()){
                                commodity.setCount(countSource + 1);
                                commodity.setCanSelect("1");
                                commodity.setSelected("1");
                                Session.getInstance().getCart().getPromotionCommoditys().set(i, commodity);
                                b = true;
                            }
                            return b;
                        }
                    }
                }
            }

        }
        return b;
    }

    /**
     * 减少商品数量
     * @param commodityId
     * @return
     */
    public boolean decreaseCount(String commodityId){
        boolean b = false;
        // Lowers the first matching entry by one but never below 1: a count of 2 becomes 1 and
        // returns true, while a count of 1 stays and returns false. As in increaseCount, action 3
        // is written even when nothing changes.
        if(this.hasCartData()){
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    if (Session.getInstance().getCart().getCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                        EProduct commodity = Session.getInstance().getCart().getCommoditys().get(i);
                        commodity.setAction(3);
                        int countSource = commodity.getCount();
                        if(countSource > 1){
                            commodity.setCount(countSource - 1);
                            commodity.setCanSelect("1");
                            commodity.setSelected("1");
                            Session.getInstance().getCart().getCommoditys().set(i, commodity);
                            b = true;
                        }
                        return b;
                    }
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            if (Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getCommodityId().equalsIgnoreCase(commodityId)
                                    && !Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")){
                                Commodity ECommodity = Session.getInstance().getCart().getPromotionGroups()
                                        .get(i).getCommoditys().get(c);
                                ECommodity.setAction("3");
                                int countSource = Integer.parseInt(ECommodity.getCommodityAmount());
                                if(countSource > 1){
                                    ECommodity.setCommodityAmount("" + (countSource - 1));
                                    ECommodity.setCanSelect("1");
                                    ECommodity.setSelected("1");
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(i).getCommoditys().set(c, ECommodity);
                                    b = true;
                                }
                                return b;
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        if (Session.getInstance().getCart().getPromotionCommoditys().get(i)
                                .getCommodityId().equalsIgnoreCase(commodityId)) {
                            EProduct commodity = Session.getInstance().getCart().getPromotionCommoditys().get(i);
                            commodity.setAction(3);
                            int countSource = commodity.getCount();
                            if(countSource > 1){
                                commodity.setCount(countSource - 1);
                                commodity.setCanSelect("1");
                                commodity.setSelected("1");
                                Session.getInstance().getCart().getPromotionCommoditys().set(i, commodity);
                                b = true;
                            }
                            return b;
                        }
                    }
                }
            }

        }
        return b;
    }

    /**
     * Matches ignoring case in commodities, non-gift promotion-group items and promotion
     * commodities. Failure groups, member groups and gift items are not searched, so an id found
     * only there gives false, and the add methods then create a new plain commodity for it.
     */
    public boolean hasCommodity(String commodityId){
        if(this.hasCartData()){
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    if (Session.getInstance().getCart().getCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                        return true;
                    }
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            if (Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getCommodityId().equalsIgnoreCase(commodityId)
                                    && !Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")){
                                return true;
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        if (Session.getInstance().getCart().getPromotionCommoditys().get(i)
                                .getCommodityId().equalsIgnoreCase(commodityId)) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }

    public String addCommodity(String commodityId, int amount, float price, String commodityCode, String categoryName){
        // Passes 20 as the limit. That limit applies only where the item's own stored max is 0 or
        // the item is new and takes it as its max.
        return addCommodityWithMax(commodityId, amount, price, 20, commodityCode, categoryName);
    }

    /**************************************
     *
     * add product to cart
     * @param commodityId
     * @param amount
     * @param price
     * @param maxLimitCount
     * @param commodityCode
     * @param categoryCode
     * @return error message if target product count upper than max limit count , if success
     * return "" else ""
     **************************************/
    public String addCommodityWithMax(String commodityId, int amount, float price, int maxLimitCount, String commodityCode, String categoryCode){
        String errorHint = "";
        // commodityId must not be null, since equals is called on it. Errors are returned as text,
        // not thrown, and an empty result means the add went through.
        if(commodityId.equals("")){
            errorHint = "CommodityId can not be empty!";
        }else if(maxLimitCount <= 0){
            errorHint = "maxCount can not be equal to 0";
        }else{
            // Each of the three searches below follows the same lists and filters as hasCommodity,
            // so one of them finds the entry and returns.
            if(this.hasCommodity(commodityId)){
                if(hasCommodities()) {
                    for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                        if (Session.getInstance().getCart().getCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                            int countSource = Session.getInstance().getCart().getCommoditys().get(i).getCount();
                            int maxCount = Session.getInstance().getCart().getCommoditys().get(i).getMaxCount();
                            // A stored max of 0 falls back to the caller's limit. Example: count
                            // 18, amount 3, stored max 0, limit 20: 21 > 20, so the limit message
                            // naming 20 is returned and the entry keeps 18.
                            maxCount = maxCount == 0 ? maxLimitCount : maxCount;

                            // The check runs before any field changes, so a refused add leaves the
                            // entry, the server and the disk copy as they were.
                            if( (countSource + amount) > maxCount){
                                // The message is built from the effective max, i.e. the caller's
                                // limit when the stored max was 0.
                                errorHint = "最多购买" + maxCount + "份";
                                return errorHint;
                            }

                            countSource += amount;
                            // Action 3 when the session has a user id, 1 otherwise.
                            if(Session.getInstance().hasUserId()){
                                Session.getInstance().getCart().getCommoditys().get(i).setAction(3);
                            }else{
                                Session.getInstance().getCart().getCommoditys().get(i).setAction(1);
                            }
                            Session.getInstance().getCart().getCommoditys().get(i).setPrice(price);
                            Session.getInstance().getCart().getCommoditys().get(i).setCount(countSource);
                            Session.getInstance().getCart().getCommoditys().get(i).setSelected("1");
                            Session.getInstance().getCart().getCommoditys().get(i).setCanSelect("1");
                            // syncCommodity uploads only the amount just added, not the new total,
                            // and then the whole cart is written to disk. The upload runs in the
                            // background, so the disk write does not wait for it.
                            this.syncCommodity(commodityId, amount, price, maxLimitCount, commodityCode, categoryCode);
                            this.saveCartToDisk();
                            return errorHint;
                        }
                    }
                }

                if(hasPromotionGroups()){
                    for(int groupIndex = 0; groupIndex < Session.getInstance().getCart().getPromotionGroups()
                            .size(); groupIndex ++){
                        if(Session.getInstance().getCart().getPromotionGroups().get(groupIndex).getCommoditys() != null
                                && Session.getInstance().getCart().getPromotionGroups().get(groupIndex).getCommoditys().size() > 0){
                            for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                    .get(groupIndex).getCommoditys().size(); c ++){
                                if (Session.getInstance().getCart().getPromotionGroups()
                                        .get(groupIndex).getCommoditys().get(c).getCommodityId().equalsIgnoreCase(commodityId)
                                        && !Session.getInstance().getCart().getPromotionGroups()
                                        .get(groupIndex).getCommoditys().get(c).getIsGiftCommodity().equals("1")) {
                                    String countStr = Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).getCommodityAmount();
                                    // Promotion-group items hold amount and price as strings,
                                    // hence the parse here and price + "" below; a non-numeric
                                    // amount throws.
                                    int countSource = Integer.parseInt(countStr);
                                    int maxCount = Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).getMaxLimitCount();
                                    maxCount = maxCount == 0 ? maxLimitCount : maxCount;

                                    if (countSource + amount > maxCount) {
                                        errorHint = "最多购买" + maxCount + "份";
                                        return errorHint;
                                    }

                                    countSource += amount;

                                    if (Session.getInstance().hasUserId()) {
                                        Session.getInstance().getCart().getPromotionGroups()
                                                .get(groupIndex).getCommoditys().get(c).setAction("3");
                                    } else {
                                        Session.getInstance().getCart().getPromotionGroups()
                                                .get(groupIndex).getCommoditys().get(c).setAction("1");
                                    }
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).setCommodityPrice(price + "");
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).setCommodityAmount(String.valueOf(countSource));
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).setSelected("1");
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).setCanSelect("1");
                                    this.syncCommodity(commodityId, amount, price, maxLimitCount, commodityCode, categoryCode);
                                    this.saveCartToDisk();
                                    return errorHint;
                                }
                            }
                        }
                    }
                }

                if(hasPromotionCommodities()){
                    if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                            Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                        for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                            if (Session.getInstance().getCart().getPromotionCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                                int countSource = Session.getInstance().getCart().getPromotionCommoditys().get(i).getCount();
                                int maxCount = Session.getInstance().getCart().getPromotionCommoditys().get(i).getMaxCount();
                                maxCount = maxCount == 0 ? maxLimitCount : maxCount;

                                if( (countSource + amount) > maxCount){
                                    errorHint = "最多购买" + maxCount + "份";
                                    return errorHint;
                                }

                                countSource += amount;
                                if(Session.getInstance().hasUserId()){
                                    Session.getInstance().getCart().getPromotionCommoditys().get(i).setAction(3);
                                }else{
                                    Session.getInstance().getCart().getPromotionCommoditys().get(i).setAction(1);
                                }
                                Session.getInstance().getCart().getPromotionCommoditys().get(i).setPrice(price);
                                Session.getInstance().getCart().getPromotionCommoditys().get(i).setCount(countSource);
                                Session.getInstance().getCart().getPromotionCommoditys().get(i).setCanSelect("1");
                                Session.getInstance().getCart().getPromotionCommoditys().get(i).setSelected("1");
                                this.syncCommodity(commodityId, amount, price, maxLimitCount, commodityCode, categoryCode);
                                this.saveCartToDisk();
                                return errorHint;
                            }
                        }
                    }
                }

            }else{
                // New items always go into the plain commodity list, even when a gift in a
                // promotion group has the same id, because hasCommodity skipped gifts.
                EProduct eProduct = new EProduct();
                eProduct.setCommodityId(commodityId);
                if(Session.getInstance().hasUserId()){
                    eProduct.setAction(3);
                }else{
                    eProduct.setAction(1);
                }
                eProduct.setPrice(price);
                eProduct.setSelected("1");
                eProduct.setCanSelect("1");
                eProduct.setCount(amount);
                eProduct.setMaxCount(maxLimitCount);
                eProduct.setCommodityCode(commodityCode);
                eProduct.setCategoryName(categoryCode);
                // A missing session cart is created here, so an add can build the cart from
                // nothing.
                if(Session.getInstance().getCart() == null){
                    Session.getInstance().setCart(new ECart());
                }
                Session.getInstance().getCart().getCommoditys().add(eProduct);
                // The item is already in the list when syncCommodity runs, so its hasCommodity
                // test is true and the uploaded entry carries action 3 even for a session without
                // a user id, whose local entry has action 1.
                this.syncCommodity(commodityId, amount, price, maxLimitCount, commodityCode, categoryCode);
                this.saveCartToDisk();
            }
        }
        return errorHint;

    }

    /**************************************
     *
     * add product to cart
     * @param commodityId
     * @param amount
     * @param price
     * @param maxLimitCount
     * @param commodityCode
     * @param categoryCode
     * @return error message if target product count upper than max limit count , if success
     * return "" else ""
     **************************************/
    public String addCommodityLocal(String commodityId, int amount, float price, int maxLimitCount, String commodityCode, String categoryCode){
        // Same checks, limit fallback and updates as addCommodityWithMax, but syncCommodity is
        // never called, so only the session cart and the disk copy change.
        String errorHint = "";
        if(commodityId.equals("")){
            errorHint = "CommodityId can not be empty!";
        }else if(maxLimitCount <= 0){
            errorHint = "maxCount can not be equal to 0";
        }else {
            if (this.hasCommodity(commodityId)) {
                if(hasCommodities()) {
                    for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                        if (Session.getInstance().getCart().getCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                            int countSource = Session.getInstance().getCart().getCommoditys().get(i).getCount();
                            int maxCount = Session.getInstance().getCart().getCommoditys().get(i).getMaxCount();
                            maxCount = maxCount == 0 ? maxLimitCount : maxCount;

                            if ((countSource + amount) > maxCount) {
                                errorHint = "最多购买" + maxCount + "份";
                                return errorHint;
                            }

                            countSource += amount;
                            if (Session.getInstance().hasUserId()) {
                                Session.getInstance().getCart().getCommoditys().get(i).setAction(3);
                            } else {
                                Session.getInstance().getCart().getCommoditys().get(i).setAction(1);
                            }
                            Session.getInstance().getCart().getCommoditys().get(i).setPrice(price);
                            Session.getInstance().getCart().getCommoditys().get(i).setCount(countSource);
                            Session.getInstance().getCart().getCommoditys().get(i).setSelected("1");
                            Session.getInstance().getCart().getCommoditys().get(i).setCanSelect("1");
                            this.saveCartToDisk();
                            return errorHint;
                        }
                    }
                }

                if(hasPromotionGroups()){
                    for(int groupIndex = 0; groupIndex < Session.getInstance().getCart().getPromotionGroups()
                            .size(); groupIndex ++){
                        if(Session.getInstance().getCart().getPromotionGroups().get(groupIndex).getCommoditys() != null
                                && Session.getInstance().getCart().getPromotionGroups().get(groupIndex).getCommoditys().size() > 0){
                            for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                    .get(groupIndex).getCommoditys().size(); c ++){
                                if (Session.getInstance().getCart().getPromotionGroups()
                                        .get(groupIndex).getCommoditys().get(c).getCommodityId().equalsIgnoreCase(commodityId)
                                        && !Session.getInstance().getCart().getPromotionGroups()
                                        .get(groupIndex).getCommoditys().get(c).getIsGiftCommodity().equals("1")) {
                                    String countStr = Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).getCommodityAmount();
                                    int countSource = Integer.parseInt(countStr);
                                    int maxCount = Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).getMaxLimitCount();
                                    maxCount = maxCount == 0 ? maxLimitCount : maxCount;

                                    if (countSource + amount > maxCount) {
                                        errorHint = "最多购买" + maxCount + "份";
                                        return errorHint;
                                    }

                                    countSource += amount;

                                    if (Session.getInstance().hasUserId()) {
                                        Session.getInstance().getCart().getPromotionGroups()
                                                .get(groupIndex).getCommoditys().get(c).setAction("3");
                                    } else {
                                        Session.getInstance().getCart().getPromotionGroups()
                                                .get(groupIndex).getCommoditys().get(c).setAction("1");
                                    }
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).setCommodityPrice(price + "");
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).setCommodityAmount(String.valueOf(countSource));
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).setSelected("1");
                                    Session.getInstance().getCart().getPromotionGroups()
                                            .get(groupIndex).getCommoditys().get(c).setCanSelect("1");
                                    // Only the disk copy is refreshed after the in-memory change;
                                    // nothing is uploaded.
                                    this.saveCartToDisk();
                                    return errorHint;
                                }
                            }
                        }
                    }
                }

                if(hasPromotionCommodities()){
                    if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                            Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                        for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                            if (Session.getInstance().getCart().getPromotionCommoditys().get(i).getCommodityId().equalsIgnoreCase(commodityId)) {
                                int countSource = Session.getInstance().getCart().getPromotionCommoditys().get(i).getCount();
                                int maxCount = Session.getInstance().getCart().getPromotionCommoditys().get(i).getMaxCount();
                                maxCount = maxCount == 0 ? maxLimitCount : maxCount;

                                if( (countSource + amount) > maxCount){
                                    errorHint = "最多购买" + maxCount + "份";
                                    return errorHint;
                                }

                                countSource += amount;
                                if(Session.getInstance().hasUserId()){
                                    Session.getInstance().getCart().getPromotionCommoditys().get(i).setAction(3);
                                }else{
                                    Session.getInstance().getCart().getPromotionCommoditys().get(i).setAction(1);
                                }
                                Session.getInstance().getCart().getPromotionCommoditys().get(i).setPrice(price);
                                Session.getInstance().getCart().getPromotionCommoditys().get(i).setCount(countSource);
                                Session.getInstance().getCart().getPromotionCommoditys().get(i).setCanSelect("1");
                                Session.getInstance().getCart().getPromotionCommoditys().get(i).setSelected("1");
                                this.saveCartToDisk();
                                return errorHint;
                            }
                        }
                    }
                }
            } else {
                EProduct eProduct = new EProduct();
                eProduct.setCommodityId(commodityId);
                if (Session.getInstance().hasUserId()) {
                    eProduct.setAction(3);
                } else {
                    eProduct.setAction(1);
                }
                eProduct.setPrice(price);
                eProduct.setSelected("1");
                eProduct.setCanSelect("1");
                eProduct.setCount(amount);
                eProduct.setMaxCount(maxLimitCount);
                eProduct.setCategoryName(categoryCode);
                eProduct.setCommodityCode(commodityCode);
                if (Session.getInstance().getCart() == null) {
                    Session.getInstance().setCart(new ECart());
                }
                // The new entry goes at the end of the plain commodity list.
                Session.getInstance().getCart().getCommoditys().add(eProduct);
                this.saveCartToDisk();
            }
        }
        return errorHint;
    }

    /**
     * True at the first selected entry among commodities, non-gift promotion-group items,
     * promotion commodities and unexpired member groups. Failure groups are not looked at, and
     * canSelect is ignored, so a selected but unselectable item still counts.
     */
    public boolean hasSelectedCommodity(){
        if(this.hasCartData()){
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    if (TextUtils.equals(Session.getInstance().getCart().getCommoditys().get(i).getSelected(), "1")) {
                        return true;
                    }
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            // getSelected must not be null here, since equalsIgnoreCase is called
                            // on it; the other lists use the null-safe TextUtils.equals.
                            if(Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getSelected().equalsIgnoreCase("1")
                                    && !Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")){
                                return true;
                            }
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        if (TextUtils.equals(Session.getInstance().getCart().getPromotionCommoditys().get(i).getSelected(), "1")) {
                            return true;
                        }
                    }
                }
            }

            if(hasMemberGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getMemberGroups().size(); i ++){
                    if(Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire() != null &&
                            !Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire().equals("1")){
                        if(Session.getInstance().getCart().getMemberGroups().get(i).getSelected() != null &&
                                Session.getInstance().getCart().getMemberGroups().get(i).getSelected()
                                        .equals("1")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sums quantities, unlike getItemCount, which counts entries. It adds the counts of
     * commodities and promotion commodities plus the parsed amounts of every promotion-group item,
     * gifts included, and of commodities inside member groups, expired or not. Example:
     * commodities of 2 and 1 plus a promotion group holding amounts "3" and "1" give "7". Failure
     * groups add nothing, and a total of 0 or less yields an empty string.
     */
    public String getTotalQuantityText(){
        int quantity = 0;
        if(this.hasCartData()){
            if(hasCommodities()) {
                for (int i = 0; i < Session.getInstance().getCart().getCommoditys().size(); i++) {
                    quantity += Session.getInstance().getCart().getCommoditys().get(i).getCount();
                }
            }

            if(hasPromotionGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            // Amounts are parsed as integers, so a non-numeric amount throws
                            // NumberFormatException and no text is returned.
                            quantity += Integer.parseInt(Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getCommodityAmount());
                        }
                    }
                }
            }

            if(hasPromotionCommodities()){
                if(Session.getInstance().getCart().getPromotionCommoditys() != null &&
                        Session.getInstance().getCart().getPromotionCommoditys().size() > 0) {
                    for (int i = 0; i < Session.getInstance().getCart().getPromotionCommoditys().size(); i++) {
                        quantity += Session.getInstance().getCart().getPromotionCommoditys().get(i).getCount();
                    }
                }
            }

            if(hasMemberGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getMemberGroups().size(); i ++){
                    List<Commodity> commodities = Session.getInstance().getCart().getMemberGroups().get(i).getCommoditys();
                    if(commodities != null){
                        for(int j = 0; j < commodities.size(); j ++){
                            // Member groups contribute the amounts of their inner commodities;
                            // their own selected or expire flags play no part.
                            quantity += Integer.parseInt(commodities.get(j).getCommodityAmount());
                        }
                    }
                }
            }
        }

        return quantity <= 0?"":String.valueOf(quantity);
    }

    /**
     * Refills the plain commodity list from the saved copy only when the session cart exists and
     * that list is present but empty, so a filled list is never overwritten. A null or empty saved
     * string, or a parse result that is null or empty, leaves the cart as it is. Items saved from
     * promotion groups come back as plain commodities, since saveCartToDisk stored them as
     * EProduct.
     */
    public void loadCommoditiesFromCache(){
        if(Session.getInstance().getCart() != null &&
                Session.getInstance().getCart().getCommoditys() != null &&
                Session.getInstance().getCart().getCommoditys().size() == 0){
            String str = GoodsXmlUtil.loadGoods();
            if(str != null && !str.equals("")){
                List<EProduct> localCommodities = GoodsXmlUtil.parseXml(str);
                if(localCommodities != null && localCommodities.size() > 0){
                    // The parsed list replaces the empty one as a whole, so the session now holds
                    // the list returned by parseXml.
                    Session.getInstance().getCart().setCommoditys(localCommodities);
                }
            }
        }
    }

    /**
     * Writes plain commodities plus non-gift promotion-group items converted by toProduct;
     * promotion commodities, member groups and failure groups are not saved. With no cart data the
     * empty list is still passed to saveGoods. Example: 2 commodities and a group with one regular
     * and one gift item save 3 products.
     */
    public void saveCartToDisk(){
        ArrayList<EProduct> commodities = new ArrayList<>();
        if(this.hasCartData()){
            if(Session.getInstance().getCart().getCommoditys() != null && Session.getInstance()
                    .getCart().getCommoditys().size() > 0){
                commodities.addAll(Session.getInstance().getCart().getCommoditys());
            }

            if(Session.getInstance().getCart().getPromotionGroups() != null && Session.getInstance()
                    .getCart().getPromotionGroups().size() > 0){
                for(int i = 0; i < Session.getInstance().getCart().getPromotionGroups()
                        .size(); i ++){
                    if(Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys() != null
                            && Session.getInstance().getCart().getPromotionGroups().get(i).getCommoditys().size() > 0){
                        for(int c = 0; c < Session.getInstance().getCart().getPromotionGroups()
                                .get(i).getCommoditys().size(); c ++){
                            if(!Session.getInstance().getCart().getPromotionGroups()
                                    .get(i).getCommoditys().get(c).getIsGiftCommodity().equals("1")){
                                // toProduct parses price and amount, so a non-numeric string there
                                // stops the save with an exception.
                                commodities.add(this.toProduct(Session.getInstance().getCart().getPromotionGroups()
                                        .get(i).getCommoditys().get(c)));
                            }
                        }
                    }
                }
            }
        }
        // saveGoods gets a fresh list on each call, holding the same EProduct objects as the cart
        // for plain commodities.
        GoodsXmlUtil.saveGoods(commodities);
    }

    /**
     * Copies display and selection fields and turns the string price and amount into numbers, e.g.
     * "12.5" and "2" give price 12.5 and count 2, while the amount string is also kept as is. The
     * item's max limit count becomes the product's max. Fields not set here, such as action,
     * commodity code and category name, are left as a new EProduct has them.
     */
    public EProduct toProduct(Commodity eCommodity){
        EProduct product = new EProduct();
        product.setSmallPic(eCommodity.getSmallPic());
        product.setCommodityId(eCommodity.getCommodityId());
        product.setCommodityName(eCommodity.getCommodityName());
        product.setPrice(Float.parseFloat(eCommodity.getCommodityPrice()));
        product.setCount(Integer.parseInt(eCommodity.getCommodityAmount()));
        product.setCommodityAmount(eCommodity.getCommodityAmount());
        product.setMaxCount(eCommodity.getMaxLimitCount());
        product.setCanSelect(eCommodity.getCanSelect());
        product.setSelected(eCommodity.getSelected());
        product.setCommodityLabel(eCommodity.getCommodityLabel());
        return product;
    }

    /**
     * Builds a one-item list describing this add and hands it to ProductClient.addToCart. The
     * count sent is the amount added in this call, not the new total: adding 2 to an item at 3
     * uploads 2.
     */
    private void syncCommodity(String commodityId, int amount, float price, int maxLimitCount, String commodityCode, String categoryCode) {
        // Declared final so the anonymous Runnable below can capture it.
        final List<EProduct> commodities = new ArrayList<>();
        EProduct product = new EProduct();
        product.setCommodityId(commodityId);
        product.setCount(amount);
        product.setCommodityCode(commodityCode);
        product.setCategoryName(categoryCode);
        product.setSelected("1");
        product.setPrice(price);
        product.setCanSelect("1");
        // Checked on the caller's thread before the upload starts, so it reflects the cart after
        // the add methods' local change.
        if(this.hasCommodity(commodityId)){
            product.setAction(3);
        }else{
            product.setAction(1);
        }
        commodities.add(product);

        // The upload runs on a fresh background thread, so the caller returns before it finishes.
        // A failure is only printed; the local cart and disk copy keep the change either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductClient.addToCart(commodities);
                    for (int i = 0; i < commodities.size(); i++) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public boolean hasCountChanged(ArrayList<Object> sources, ArrayList<Object> targets){
        // Both sides go through countCommodities, which returns the number of commodities, so
        // lists holding 3 and 5 commodities give true.
        return (this.countCommodities(sources) != this.countCommodities(targets));
    }

    /**
     * Returns the number of commodities in Commoditys entries and PromotionGroup entries; any
     * other element type adds nothing. A null or empty list gives 0.
     */
    private int countCommodities(ArrayList<Object> list){
        // A null list and an empty one both give 0, so comparing them reports no change.
        if(list == null || list.size() < 1){
            return 0;
        }
        int count = 0;
        for(int i = 0; i < list.size(); i ++){
            if(list.get(i) instanceof Commoditys){
                Commoditys commoditys = (Commoditys)list.get(i);;
                if(commoditys.getComditys() != null && commoditys.getComditys().size() > 0){
                    count += commoditys.getComditys().size();
                }
            }else if(list.get(i) instanceof PromotionGroup){
                PromotionGroup promotionGroup = (PromotionGroup)list.get(i);
                if(promotionGroup.getCommoditys() != null && promotionGroup.getCommoditys().size() > 0){
                    count += promotionGroup.getCommoditys().size();
                }
            }
        }
        return count;
    }

    /**
     * Flags every failure group with action "2", then every expired member group the same way.
     * Selected flags and the id lists are not touched.
     */
    public void markFailureGroupsRemoved() {
        if (hasFailureGroups()) {
            for(int c = 0; c < Session.getInstance().getCart().getFailureGroups()
                    .size(); c ++) {
                // Every failure group is flagged, with no look at its id or selected flag.
                Session.getInstance().getCart().getFailureGroups().get(c).setAction("2");
            }
        }
        markExpiredMemberGroupsRemoved();
    }

    /**
     * Only groups whose expire flag is exactly "1" are marked; null flags are skipped.
     */
    private void markExpiredMemberGroupsRemoved() {
        if(this.hasCartData()){
            if(hasMemberGroups()){
                for(int i = 0; i < Session.getInstance().getCart().getMemberGroups().size(); i ++){
                    if(Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire() != null &&
                            Session.getInstance().getCart().getMemberGroups().get(i).getIsExpire().equals("1")){
                        Session.getInstance().getCart().getMemberGroups().get(i).setAction("2");
                    }
                }
            }
        }
    }

    /**
     * Unlike setIdChecked, this keeps giftBagIds free of duplicates: selecting an id already held
     * does nothing, and deselecting removes its single copy. A null id is stored like any other
     * value.
     */
    public void setGiftBagSelected(String giftBagId, boolean isSelected){
        if(giftBagIds == null){
            giftBagIds = new ArrayList<>();
        }
        if(isSelected){
            // contains uses equals, so the match is case-sensitive.
            if(!giftBagIds.contains(giftBagId)){
                giftBagIds.add(giftBagId);
            }
        }else{
            giftBagIds.remove(giftBagId);
        }
    }

    /**
     * Live list, not a copy; it may be null until first created.
     */
    public ArrayList<String> getGiftBagIds() {
        return giftBagIds;
    }

    public void clearGiftBagIds() {
        if(giftBagIds != null){
            giftBagIds.clear();
        }
    }

    /**
     * For each held gift bag id, the first member group with an equal id gets action "2"; ids with
     * no matching group are ignored. The list is cleared only when the marking ran, so with no
     * member groups or no cart data the ids stay.
     */
    public void markGiftBagsRemoved() {
        if(this.hasCartData()){
            if(hasMemberGroups() && giftBagIds != null && giftBagIds.size() > 0){
                for(int i = 0; i < giftBagIds.size(); i ++){
                    for(int j = 0; j < Session.getInstance().getCart().getMemberGroups().size(); j ++){
                        if(Session.getInstance().getCart().getMemberGroups().get(j).getGiftBagId() != null
                                && Session.getInstance().getCart().getMemberGroups().get(j).getGiftBagId()
                                .equals(giftBagIds.get(i))){
                            // break stops at the first group with that id; other groups sharing it
                            // are not marked.
                            Session.getInstance().getCart().getMemberGroups().get(j).setAction("2");
                            break;
                        }
                    }
                }
                // Clearing here consumes the ids once marked, so a second call finds nothing to
                // mark.
                this.clearGiftBagIds();
            }
        }
    }

    /**
     * Case-sensitive, null-safe comparison through TextUtils.equals. The result is false whenever
     * the cart has no data or no member groups, even if the id is held.
     */
    public boolean containsGiftBagId(String giftBagId){
        if(this.hasCartData()){
            if(hasMemberGroups() && giftBagIds != null && giftBagIds.size() > 0){
                for(int i = 0; i < giftBagIds.size(); i ++){
                    if(TextUtils.equals(giftBagIds.get(i), giftBagId)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when at least one entry has canSelect "1" among commodities, promotion commodities,
     * promotion-group items (gifts included) and unexpired member groups. hasCartData is not
     * checked first, but each helper tests for the cart itself.
     */
    public boolean hasSelectableItems() {
        int count = 0;
        if (hasCommodities()) {
            List<EProduct> commodities = Session.getInstance().getCart().getCommoditys();
            for (int i = 0; i < commodities.size(); i++) {
                if (TextUtils.equals(commodities.get(i).getCanSelect(), "1")) {
                    count ++;
                }
            }
        }

        if (hasPromotionCommodities()) {
            List<EProduct> commodities = Session.getInstance().getCart().getPromotionCommoditys();
            for (int i = 0; i < commodities.size(); i++) {
                if (TextUtils.equals(commodities.get(i).getCanSelect(), "1")) {
                    count ++;
                }
            }
        }

        if (hasPromotionGroups()) {
            List<PromotionGroup> promotionGroups = Session.getInstance().getCart()
                    .getPromotionGroups();
            for(int i = 0; i < promotionGroups.size(); i ++){
                if(promotionGroups.get(i).getCommoditys() != null
                        && promotionGroups.get(i).getCommoditys().size() > 0){
                    for(int c = 0; c < promotionGroups.get(i).getCommoditys().size(); c ++){
                        if (TextUtils.equals(promotionGroups.get(i).getCommoditys().get(c).getCanSelect(), "1")) {
                            count ++;
                        }
                    }
                }
            }
        }

        if (hasMemberGroups()) {
            ArrayList<EMemberGroup> memberGroups = Session.getInstance().getCart().getMemberGroups();
            for(int i = 0; i < memberGroups.size(); i ++){
                // TextUtils.equals makes a null expire flag count as unexpired here, whereas
                // isAllSelected skips a group with a null flag.
                if(!TextUtils.equals(memberGroups.get(i).getIsExpire(), "1")){
                    if (TextUtils.equals(memberGroups.get(i).getCanSelect(), "1")) {
                        count ++;
                    }
                }
            }
        }

        return count > 0? true : false;
    }

    /**
     * Broader than hasSelectableItems: besides selectable commodities, promotion commodities and
     * promotion-group items, it counts every expired member group and every failure group,
     * whatever their canSelect. Unexpired member groups do not count here, so a cart holding only
     * one failure group gives true.
     */
    public boolean hasAnySelectable(){
        int count = 0;
        if (hasCommodities()) {
            List<EProduct> commodities = Session.getInstance().getCart().getCommoditys();
            for (int i = 0; i < commodities.size(); i++) {
                if (TextUtils.equals(commodities.get(i).getCanSelect(), "1")) {
                    count ++;
                }
            }
        }

        if (hasPromotionCommodities()) {
            List<EProduct> commodities = Session.getInstance().getCart().getPromotionCommoditys();
            for (int i = 0; i < commodities.size(); i++) {
                if (TextUtils.equals(commodities.get(i).getCanSelect(), "1")) {
                    count ++;
                }
            }
        }

        if (hasPromotionGroups()) {
            List<PromotionGroup> promotionGroups = Session.getInstance().getCart()
                    .getPromotionGroups();
            for(int i = 0; i < promotionGroups.size(); i ++){
                if(promotionGroups.get(i).getCommoditys() != null
                        && promotionGroups.get(i).getCommoditys().size() > 0){
                    for(int c = 0; c < promotionGroups.get(i).getCommoditys().size(); c ++){
                        if (TextUtils.equals(promotionGroups.get(i).getCommoditys().get(c).getCanSelect(), "1")) {
                            count ++;
                        }
                    }
                }
            }
        }

        if (hasMemberGroups()) {
            ArrayList<EMemberGroup> memberGroups = Session.getInstance().getCart().getMemberGroups();
            for(int i = 0; i < memberGroups.size(); i ++){
                // Only expired member groups count here, the opposite of hasSelectableItems.
                if (TextUtils.equals(memberGroups.get(i).getIsExpire(), "1")) {
                    count ++;
                }
            }
        }

        if (hasFailureGroups()) {
            // Each failure group adds one, with no flag checks.
            count += Session.getInstance().getCart().getFailureGroups().size();
        }

        return count > 0? true : false;
    }
}
