/*
 * Pager adapter that builds one fragment per cursor row, and the subclass turns the row the cursor
 * points at into that fragment. Each created item is mapped to its row _id in itemIds.
 * getItemPosition looks that id up in positionIds to report where the item now sits, or gives
 * POSITION_NONE so the pager drops it. With a null cursor the adapter reports zero items.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter {

    protected Context context;
    protected Cursor cursor;
    protected boolean cursorValid;
    protected int idColumn;

    protected HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();
    protected SparseIntArray positionIds;


    public CursorPagerAdapter(Context context, FragmentManager fm, Cursor c) {
        super(fm);

        boolean cursorPresent = c != null;
        cursor = c;
        cursorValid = cursorPresent;
        this.context = context;
        // Throws IllegalArgumentException if a non-null cursor has no _id column.
        idColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
    }

    public abstract Fragment createFragment(Cursor c);


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the id of a destroyed item so itemIds holds only live items.
        itemIds.remove(object);
        super.destroyItem(container, position, object);
    }


    @Override
    public int getCount() {
        return cursorValid ? cursor.getCount() : 0;
    }


    @Override
    public Fragment getItem(int position) {
        if (cursorValid) {
            cursor.moveToPosition(position);
            return createFragment(cursor);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        // FragmentPagerAdapter tags its fragments with this id, so a row keeps its fragment when
        // rows move; without a valid cursor or a reachable row, the position is used instead.
        return cursorValid && cursor.moveToPosition(position) ? cursor.getInt(idColumn) : position;
    }


    @Override
    public int getItemPosition(Object object) {
        Integer id = itemIds.get(object);
        return (id == null || positionIds == null ? PagerAdapter.POSITION_NONE : positionIds.get(id, PagerAdapter.POSITION_NONE));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        // Positions the cursor before super, which calls getItem to create a fragment only when
        // none is stored under this item's id.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        final int id = cursor.getInt(idColumn);

        Object object = super.instantiateItem(container, position);
        itemIds.put(object, id);
        return object;
    }
}
