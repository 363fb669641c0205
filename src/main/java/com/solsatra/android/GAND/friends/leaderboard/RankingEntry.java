/*
 * Holds one leaderboard row built from a server JSON object. Its numeric fields are kept only in
 * the form MiscUtils encrypts them to, and each getter decodes them again. parseJson reads the
 * fields with defaults, can swap in a facebook-prefixed credential, strips a guest prefix from the
 * name, and replaces the name with a matching friend's name. It returns null unless the row has a
 * positive rank, a non-negative score and a non-null credential. Entries sort by ascending decoded
 * rank through compareTo.
 */
package com.solsatra.android.GAND.friends.leaderboard;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.federation.friends.Friend;

import org.json.JSONObject;

public class RankingEntry implements Comparable
{
    public String displayName;
    public String credential;
    public String country;

    /**
     * Score, rank, victories, stick and level are stored encoded, so write them only through the
     * constructor or setters and read them through the getters, which always decode what is
     * stored.
     */
    private int score;
    private int rank;
    private int victories;
    private int stick;
    private int level;

    public RankingEntry(int rank, float score, int victories, String credential, String display_name, String country, int stick, int level)
    {
        this.rank = MiscUtils.encryptInt(rank);
        // Score is stored as encoded float bits, and getScore turns it back with decryptFloat
        // rather than decryptInt.
        this.score = MiscUtils.floatBitsEncrypt(score);
        this.victories = MiscUtils.encryptInt(victories);

        this.credential = credential;
        this.displayName = Strings.sanitize(display_name);
        this.country = country;
        this.stick = MiscUtils.encryptInt(stick);
        this.level = MiscUtils.encryptInt(level);
    }

    public static RankingEntry parseJson(JSONObject jsonObject)
    {
        RankingEntry entry = null;

        int rank    = jsonObject.optInt("rank");
        int vict    = jsonObject.optInt("_victories",0);
        String cnt  = jsonObject.optString("_country","other");
        int stick   = jsonObject.optInt("_stick",0);
        // The -1 default makes a row with no score fail the score check below.
        double score= jsonObject.optDouble("score", -1);
        String cred = jsonObject.optString("credential");
        String name = jsonObject.optString("display_name");
        String fb   = jsonObject.optString("_fb");
        // A _fb value longer than 10 characters that starts with the facebook: prefix replaces the
        // credential, so both the friend lookup and the entry use it.
        if (fb != null && fb.length() > 10 && fb.startsWith("facebook:"))
            cred = fb;
        // The guest prefix is removed, so "Guest-1234" is stored as "1234".
        if (name.startsWith("Guest-"))
            name = name.substring("Guest-".length());
        if (cred != null)
        {
            // A friend found for this credential overrides the name sent by the server.
            Friend friend = OnlineManager.findOsirisFriend(cred);
            if (friend != null)
            {
                name = friend.getName();
            }
        }

        int level = jsonObject.optInt("_level",1);

        // Written as !(score < 0), so a score of 0 is accepted while the -1 default is rejected.
        if (rank > 0 && !(score < 0) && cred != null)
        {
            if (name == null)
                name = cred;
            entry = new RankingEntry(rank, (float)score, vict, cred, name, cnt, stick, level);
        }

        return entry;
    }

    public void setScore(float score)
    {
        this.score = MiscUtils.floatBitsEncrypt(score);
    }

    public void setVictories(int victories)
    {
        this.victories = MiscUtils.encryptInt(victories);
    }

    public int compareRank(RankingEntry other)
    {
        // Subtracting decoded ranks orders them ascending: rank 3 against rank 7 gives -4, so rank
        // 3 sorts first.
        return getRank() - other.getRank();
    }

    public int compareTo(Object another)
    {
        // Any argument that is not a RankingEntry throws ClassCastException here.
        RankingEntry other = (RankingEntry)another;

        return compareRank(other);
    }

    public void setRank(int rank)
    {
        this.rank = MiscUtils.encryptInt(rank);
    }

    public int getLevel()
{
    return MiscUtils.decryptInt(level);
}

    public float getScore() {
        return MiscUtils.decryptFloat(score);
    }

    public int getVictories() {
        return MiscUtils.decryptInt(victories);
    }

    public int getRank() {
        return MiscUtils.decryptInt(rank);
    }

    public String toString()
    {
        // The score is cut to an int, so rank 3 with score 1520.7 prints as "3 - 1520 - " followed
        // by the credential.
        return "" + getRank() + " - " + (int)getScore() + " - " + credential;
    }

    public int getStick()
    {
        return MiscUtils.decryptInt(stick);
    }
}
