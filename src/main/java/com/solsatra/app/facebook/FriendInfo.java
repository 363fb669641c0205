package com.solsatra.app.facebook;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Image;

/**
 * String fields default to empty rather than null; avatar, scores and avatarUrl start as null.
 */
public class FriendInfo {
    private String alias;
    private String code;
    private String country;
    private Image avatar;
    private String email;
    private ScoreEntry[] scores;
    private String firstName;
    private String middleName;
    private String lastName;
    private String id;
    private boolean installed;
    private int score;
    private URL avatarUrl;

    public FriendInfo() {
        this.alias = "";
        this.code = "";
        this.country = "";
        this.email = "";
        this.firstName = "";
        this.middleName = "";
        this.lastName = "";
        this.id = "";
        this.avatar = null;
        this.installed = false;
        this.score = 0;
        this.scores = null;
        this.avatarUrl = null;
    }

    /**
     * Returns null unless FacebookFacade.getType() is 1. The image is built once from the cached
     * photo and then kept. With no cache entry, a load is requested and null is returned until a
     * later call finds the photo.
     */
    public Image getAvatar() {
        Image image = null;
        if (FacebookFacade.getType() != 1) {
            return null;
        }
        try {
            // A null or empty id never reads the cache or requests a load.
            if (this.avatar == null && this.id != null && this.id.length() > 0) {
                InputStream ins = FacebookHelper.openCachedPhoto(this.id);
                if (ins != null) {
                    try {
                        this.avatar = Image.createScaled(ins, FacebookHelper.photoWidth, FacebookHelper.photoHeight);
                    } finally {
                        ins.close();
                    }
                    String message = "Facebook: create ID" + this.id + " p:" + this.avatar;
                } else {
                    FacebookHelper.requestPhotoLoad(this.id);
                }
            }
            image = this.avatar;
        } catch (Exception e) {
            FacebookHelper.requestPhotoLoad(this.id);
        }
        return image;
    }

    public boolean isInstalled() {
        return this.installed;
    }

    public ScoreEntry[] getScores() {
        return this.scores;
    }

    public URL getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(URL aUrl) {
        this.avatarUrl = aUrl;
    }

    public void setScores(ScoreEntry[] aScores) {
        this.scores = aScores;
    }

    public void setCountry(String aCountry) {
        this.country = aCountry;
    }

    public void setInstalled(boolean aInstalled) {
        this.installed = aInstalled;
    }

    public void setFirstName(String fname) {
        this.firstName = fname;
    }

    public void setLastName(String lname) {
        this.lastName = lname;
    }

    public void setMiddleName(String mname) {
        this.middleName = mname;
    }

    public void setId(String anID) {
        this.id = anID;
    }

    public void setScore(int aScore) {
        this.score = aScore;
    }

    public String getCountry() {
        return this.country;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getId() {
        return this.id;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    /**
     * getName and setName read and write the alias field.
     */
    public String getName() {
        return this.alias;
    }

    public int getScore() {
        return this.score;
    }

    public void setName(String aName) {
        this.alias = aName;
    }
}
