// Stand-in for ConvenientBanner's OnItemClickListener: page clicks by position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
