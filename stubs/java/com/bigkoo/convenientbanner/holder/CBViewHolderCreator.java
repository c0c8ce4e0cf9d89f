package com.bigkoo.convenientbanner.holder;

/** Stand-in for ConvenientBanner's CBViewHolderCreator (bigkoo, not served): makes one Holder per page. */
public interface CBViewHolderCreator {
    Object createHolder();
}
