/*
 * Supplies a pager with one page per id in an image-resource array: each page is inflated from the
 * given layout without attaching it, the view with id image shows the resource at that position,
 * and the page view itself is returned as the pager's key, so isViewFromObject can compare by
 * identity and destroyItem can cast the key back to remove it.
 */
package com.example.ahsan.myapplication;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.resume.builder.maker.R;

/**
 * The pager's pages: one page per template image id, each showing that image.
 */
public class ItemArrayAdapter extends PagerAdapter {
    Context context;
    int layoutResource;
    int[] images;

    public ItemArrayAdapter(Context context, int layoutResource, int[] images) {
        this.context = context;
        this.layoutResource = layoutResource;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(layoutResource, container, false);
        ImageView image = page.findViewById(R.id.image);
        // The pager passes positions from 0 to getCount() minus one, so position 4 of a 21-id
        // array shows images[4].
        image.setImageResource(images[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
