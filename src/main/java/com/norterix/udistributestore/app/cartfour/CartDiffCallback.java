/*
 * Compares two snapshots of a cart list that mixes several row types, so that RecyclerView's
 * DiffUtil can work out which rows changed. The constructor copies both lists into the callback's
 * own lists. DiffUtil then reads the two sizes and calls areItemsTheSame for position pairs. It
 * calls areContentsTheSame only for pairs that areItemsTheSame accepted. itemsSame matches rows
 * mainly by runtime type, and contentsEqual compares each type with its own rule, most often by
 * the toString text of the row or of its commodities, taken in order.
 */
package com.norterix.udistributestore.app.cartfour;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.norterix.udistributestore.entity.model.ActivityGroup;
import com.norterix.udistributestore.entity.model.Commoditys;
import com.norterix.udistributestore.entity.model.EAllPromotionGroups;
import com.norterix.udistributestore.entity.model.ECoupon;
import com.norterix.udistributestore.entity.model.EGather;
import com.norterix.udistributestore.entity.model.EGuessYouLike;
import com.norterix.udistributestore.entity.model.EMemberGroup;
import com.norterix.udistributestore.entity.model.PromotionGroup;
import com.norterix.udistributestore.utils.CartManager;

import java.util.ArrayList;

public class CartDiffCallback extends DiffUtil.Callback {

    /**
     * Private copies of the caller's lists, so that later adds or removes on the caller's lists do
     * not change the sizes or positions DiffUtil reads during a diff.
     */
    private ArrayList<Object> oldList = new ArrayList<>();
    private ArrayList<Object> newList = new ArrayList<>();

    /**
     * Copies element references with addAll, so the elements themselves are shared with the
     * caller. Passing a null list throws from addAll.
     */
    public CartDiffCallback(ArrayList<Object> oldList, ArrayList<Object> newList) {

        this.oldList.clear();
        this.newList.clear();
        this.newList.addAll(newList);
        this.oldList.addAll(oldList);

    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }


    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }


    /**
     * DiffUtil calls areContentsTheSame only for pairs where this returns true. A false result
     * here makes the row a removal plus an insertion rather than an in-place update.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return itemsSame(oldList.get(oldItemPosition),newList.get(newItemPosition));
    }


    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return contentsEqual(oldList.get(oldItemPosition),newList.get(newItemPosition));
    }


    /**
     * Starts at false and becomes true only inside a branch whose checks all pass. A null on
     * either side, two different types, or a type with no branch stays false, so DiffUtil redraws
     * the row.
     */
    private boolean contentsEqual(Object oldObj,Object newObj) {
        boolean result = false;

        if (oldObj != null && newObj != null) {
            // Compares commodities by toString in old-list order. Lists of different sizes
            // always count as changed.
            if (oldObj instanceof EGuessYouLike && newObj instanceof EGuessYouLike) {
                if (((EGuessYouLike) oldObj).getCommoditys().size() != ((EGuessYouLike) newObj).getCommoditys().size()) {
                    return result;
                }
                for (int i = 0; i < ((EGuessYouLike) oldObj).getCommoditys().size(); i++) {

                    if (!((EGuessYouLike) oldObj).getCommoditys().get(i).toString().equals(((EGuessYouLike) newObj).getCommoditys().get(i).toString())) {
                        return result;
                    }
                }
                result = true;
            } else if (oldObj instanceof EAllPromotionGroups && newObj instanceof EAllPromotionGroups) {
                // A null promotion-group list on either side counts as changed.
                if (((EAllPromotionGroups) oldObj).getAllPromotionGroups() != null && ((EAllPromotionGroups) newObj).getAllPromotionGroups() != null) {
                    // Different sizes fall through with result still false. With equal sizes, the
                    // groups are compared by toString in index order, and the first mismatch
                    // returns false.
                    if (((EAllPromotionGroups) oldObj).getAllPromotionGroups().size() == ((EAllPromotionGroups) newObj).getAllPromotionGroups().size()) {
                        for (int i = 0; i < ((EAllPromotionGroups) oldObj).getAllPromotionGroups().size(); i++) {
                            if (!((EAllPromotionGroups) oldObj).getAllPromotionGroups().get(i).toString().equals(((EAllPromotionGroups) newObj).getAllPromotionGroups().get(i).toString())) {
                                return result;
                            }
                        }
                        result = true;
                    }
                } else {
                    result = false;
                }
            } else if (oldObj instanceof ECoupon && newObj instanceof ECoupon) {
                // Coupons are equal only when their whole toString text matches.
                if (((ECoupon) oldObj).toString().equals(((ECoupon) newObj).toString())) {
                    result = true;
                }
            } else if (oldObj instanceof EMemberGroup && newObj instanceof EMemberGroup) {
                if (oldObj.toString().equals(newObj.toString())) {
                    result = true;
                }
            } else if (oldObj instanceof Commoditys && newObj instanceof Commoditys) {
                // Only equal-sized commodity lists can match. Each pair must have identical
                // toString text, and any commodity whose promotion type is "4" on either side
                // forces false. For example, two identical two-item lists whose second item has
                // type "4" return false at i = 1, so such rows are always rebound.
                if (((Commoditys) oldObj).getComditys().size() == ((Commoditys) newObj).getComditys().size()) {

                    for (int i = 0; i < ((Commoditys) oldObj).getComditys().size(); i++) {
                        if (!((Commoditys) oldObj).getComditys().get(i).toString().equals(((Commoditys) newObj).getComditys().get(i).toString())|| TextUtils.equals(((Commoditys) oldObj).getComditys().get(i).getPromotionType(),"4")  || TextUtils.equals(((Commoditys) newObj).getComditys().get(i).getPromotionType(),"4")) {
                            return result;
                        }
                    }
                    result = true;
                }

            } else if (oldObj instanceof PromotionGroup && newObj instanceof PromotionGroup) {

                // The group's own toString must match first. Its commodities are then compared by
                // toString, by index, over the length of the old group's list.
                if (oldObj.toString().equals(newObj.toString())) {

                    for (int i = 0; i < ((PromotionGroup) oldObj).getCommoditys().size();i++) {
                        if(!((PromotionGroup) oldObj).getCommoditys().get(i).toString().equals(((PromotionGroup) newObj).getCommoditys().get(i).toString())){
                            return result;
                        }
                    }

                    result = true;
                }

            } else if (oldObj instanceof ActivityGroup && newObj instanceof ActivityGroup) {

                // An empty commodity list on either side is treated as changed, even if both sides
                // are empty.
                if ((((ActivityGroup) oldObj).getCommoditys().size() == 0) || (((ActivityGroup) newObj).getCommoditys().size() == 0)) {
                    return result;
                }

                if (((ActivityGroup) oldObj).getCommoditys().size() != ((ActivityGroup) newObj).getCommoditys().size()) {
                    return result;
                }

                for (int i = 0; i < ((ActivityGroup) oldObj).getCommoditys().size(); i++) {
                    // Only commodity IDs are compared, in order and ignoring case, so "a12" and
                    // "A12" count as equal. Other commodity fields are not checked here.
                    if(!((ActivityGroup) oldObj).getCommoditys().get(i).getCommodityId().equalsIgnoreCase(((ActivityGroup) newObj).getCommoditys().get(i).getCommodityId())){
                        return result;
                    }
                }
                result = true;

            } else if (oldObj instanceof EGather && newObj instanceof EGather) {
                // Gather rows compare only the tips flag and the money value. Any other field can
                // differ and the row is still reported as unchanged.
                if (((EGather) oldObj).getIsShowJAISTips().equals(((EGather) newObj).getIsShowJAISTips()) &&
                        ((EGather) oldObj).getJAISMoney().equals(((EGather) newObj).getJAISMoney())) {
                    result = true;
                }
            } else if (oldObj instanceof EGuessYouLike && newObj instanceof EGuessYouLike) {

                if ((((EGuessYouLike) oldObj).getCommoditys().size() == 0) || (((EGuessYouLike) newObj).getCommoditys().size() == 0)) {
                    return result;
                }
                if (((EGuessYouLike) oldObj).getCommoditys().size() != ((EGuessYouLike) newObj).getCommoditys().size()) {
                    return result;
                }
                for (int i = 0; i < ((EGuessYouLike) oldObj).getCommoditys().size(); i++) {
                    if(!((EGuessYouLike) oldObj).getCommoditys().get(i).getCommodityId().equalsIgnoreCase(((EGuessYouLike) newObj).getCommoditys().get(i).getCommodityId())){
                        return result;
                    }
                }
                result = true;

            }
        }

        return result;
    }

    /**
     * Decides whether two objects represent the same item.
     *
     * @param oldObj The item in the old list
     * @param newObj The item in the new list
     * @return True if the two items represent the same object or false if they are different.
     */
    private boolean itemsSame(Object oldObj,Object newObj) {
        // Starts true so that the PromotionGroup and ActivityGroup branches only have to clear it
        // when their extra check fails. The types with no extra rule leave it true.
        boolean result = true;
        if (oldObj == null || newObj == null) {
            result = false;
        } else if (oldObj instanceof ECoupon && newObj instanceof ECoupon) {
            result = true;
        } else if (oldObj instanceof Commoditys && newObj instanceof Commoditys) {
            result = true;
        } else if (oldObj instanceof PromotionGroup && newObj instanceof PromotionGroup) {
            // A promotion group whose commodity count changed is treated as a different item.
            // DiffUtil then animates it as a removal and an insertion instead of an update.
            if (((PromotionGroup) oldObj).getCommoditys().size() != ((PromotionGroup) newObj).getCommoditys().size()) {
                result = false;
            }
        } else if (oldObj instanceof ActivityGroup && newObj instanceof ActivityGroup) {
            // Activity groups are identified by title. Renaming a group therefore replaces its
            // row.
            if (!((ActivityGroup) oldObj).getTitle().equals(((ActivityGroup) newObj).getTitle())) {
                result = false;
            }
        } else if (oldObj instanceof EGather && newObj instanceof EGather) {
            result = true;
        } else if (oldObj instanceof EGuessYouLike && newObj instanceof EGuessYouLike) {
            result = true;
        } else if (oldObj instanceof EMemberGroup && newObj instanceof EMemberGroup) {
            result = true;
        } else if (oldObj instanceof EAllPromotionGroups && newObj instanceof EAllPromotionGroups) {
            result = true;
        } else if (oldObj instanceof EGuessYouLike && newObj instanceof EGuessYouLike) {
            if (((EGuessYouLike) oldObj).getCommoditys().size() == ((EGuessYouLike) newObj).getCommoditys().size()) {
                if (CartManager.getInstance().hasCountChanged(oldList, newList)) {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            // Pairs of different types, or types with no branch above, are never the same item.
            result = false;
        }
        return result;
    }

}
