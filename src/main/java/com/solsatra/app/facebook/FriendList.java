package com.solsatra.app.facebook;

import android.database.CursorIndexOutOfBoundsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FriendList<T extends FriendInfo> {
    private int pos;
    private ArrayList<FriendInfo> friends;
    private boolean closed;
    private boolean loaded;
    private boolean hasMore;

    FriendList() {
        this.pos = -1;
        this.closed = false;
        this.friends = new ArrayList();
        this.loaded = false;
        this.hasMore = false;
    }

    /**
     * Each incoming friend's fields are copied into a fresh FriendInfo rather than storing the
     * source object. Score, scores, email, code and avatar image are not copied.
     */
    public void addFriends(Collection<T> newFriends, boolean moreData) {
        int offset = this.friends.size();
        Iterator it = newFriends.iterator();
        while (it.hasNext()) {
            FriendInfo current = (FriendInfo) it.next();
            FriendInfo f = LogFacade.createFriendInfo();
            this.friends.add(f);
            f.setInstalled(current.isInstalled());
            f.setName(current.getName());
            f.setFirstName(current.getFirstName());
            f.setLastName(current.getLastName());
            f.setMiddleName(current.getMiddleName());
            f.setId(current.getId());
            f.setCountry(current.getCountry());
            f.setAvatarUrl(current.getAvatarUrl());
        }
        // OR-ed in: once any batch reports more data, hasMore stays true.
        this.hasMore |= moreData;
    }

    public int getCount() {
        return this.friends.size();
    }

    /**
     * Valid positions are 0 to getCount()-1; anything else throws the cursor bounds exception.
     */
    public FriendInfo getFriend(int position) {
        if (position < 0) {
            throw new CursorIndexOutOfBoundsException("Before first object.");
        } else if (position >= this.friends.size()) {
            throw new CursorIndexOutOfBoundsException("After last object.");
        } else {
            return this.friends.get(position);
        }
    }
}
