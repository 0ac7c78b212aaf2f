/*
 * Post model that moves between fields and a Map in two key layouts: it reads both and always
 * writes one. isPostValid picks the layout by whether "title" is present: long names, or short
 * keys such as t, d, i, it and hc. fromMap checks validity and copies the values, while toMap
 * always writes the short keys, so a map read in either layout comes back out in the short one.
 * Image paths are stored with a fixed storage URL prefix removed by setImagePath and added back by
 * getImagePath.
 */
package com.galratec.sandbox.model;

import androidx.annotation.Keep;

import com.galratec.sandbox.enums.ItemType;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Keep
public class Post implements Serializable {

    private String title;

    private String description;
    private String imagePath;
    private String authorId;
    private String imageTitle;
    private String id;
    private boolean hasComplain;
    public boolean isLoaded = false;
    private int descriptorId;

    /**
     * Epoch milliseconds, and the only timestamp the maps carry.
     */
    private long createdDate;
    /**
     * fancy has no setter and is filled only from the short key "f".
     */
    private long commentsCount, likesCount, watchersCount, fancy;
    private ItemType itemType;

    /**
     * Stamps the current time, defaults to ITEM and leaves id null.
     */
    public Post() {
        this.createdDate = new Date().getTime();
        this.itemType = ItemType.ITEM;
    }

    /**
     * Sets the id to the enum name, for example Post(ItemType.AD) gets id "AD", and leaves
     * createdDate at 0.
     */
    public Post(ItemType itemType) {
        this.itemType = itemType;
        setId(itemType.toString());
    }


    /**
     * Only key presence is checked, not value types or nulls. Counter keys, "f" and "di" are
     * optional in both layouts.
     */
    public static boolean isPostValid(Map<String, Object> post) {
        if (post == null) return false;

        // The "title" key selects the long-name layout.
        if (post.containsKey("title")) {
            return post.containsKey("description")
                && post.containsKey("imagePath")
                && post.containsKey("imageTitle")
                && post.containsKey("authorId")
                && post.containsKey("description")
                && post.containsKey("hasComplain")
                && post.containsKey("createdDate");
        } else {
            // Without "title", the short-key layout must be complete.
            return post.containsKey("t")
                && post.containsKey("d")
                && post.containsKey("i")
                && post.containsKey("it")
                && post.containsKey("authorId")
                && post.containsKey("d")
                && post.containsKey("hc")
                && post.containsKey("createdDate");
        }
    }

    /**
     * Returns false and leaves the post unchanged when the map is invalid. A present but null
     * createdDate or hasComplain still throws on unboxing. Apart from descriptorId, numbers that
     * are not Long fail the casts.
     */
    public boolean fromMap(Map<String, Object> map) {
        if (isPostValid(map)) {
           if (map.containsKey("title")) {
                 setTitle((String) map.get("title"));
                 setDescription((String) map.get("description"));
                 // setImagePath calls replace on the value, so a present but null image path
                 // throws here.
                 setImagePath((String) map.get("imagePath"));
                 setImageTitle((String) map.get("imageTitle"));
                 setAuthorId((String) map.get("authorId"));
                 setCreatedDate((Long) map.get("createdDate"));
                 setHasComplain((Boolean) map.get("hasComplain"));
                 // Counters that are absent keep their previous values instead of being reset to
                 // 0.
                 if (map.containsKey("commentsCount"))
                     setCommentsCount((Long) map.get("commentsCount"));
                 if (map.containsKey("likesCount"))
                     setLikesCount((Long) map.get("likesCount"));
                 if (map.containsKey("watchersCount"))
                     setWatchersCount((Long) map.get("watchersCount"));
            } else {
                // Only this branch reads fancy and descriptorId; the long layout never sets them.
                setTitle((String) map.get("t"));
                setDescription((String) map.get("d"));
                setImagePath((String) map.get("i"));
                setImageTitle((String) map.get("it"));
                setAuthorId((String) map.get("authorId"));
                setCreatedDate((Long) map.get("createdDate"));
                setHasComplain((Boolean) map.get("hc"));
                if (map.containsKey("cc"))
                    setCommentsCount((Long) map.get("cc"));
                if (map.containsKey("lc"))
                    setLikesCount((Long) map.get("lc"));
                if (map.containsKey("wc"))
                    setWatchersCount((Long) map.get("wc"));
                if (map.containsKey("f"))
                    fancy = ((Long) map.get("f"));
                if (map.containsKey("di")) {
                    // Accepts any Number here and narrows it to int.
                    Number id = (Number)map.get("di");
                    setDescriptorId(id.intValue());
                }
            }
            return true;
        }

        return false;
    }

    public String getAuthorId() { return authorId; }
    public long getCommentsCount() {
        return commentsCount;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public int getDescriptorId() {
        return descriptorId;
    }

    public void setDescriptorId(int descriptorId) {
        this.descriptorId = descriptorId;
    }

    // Ignores the given type; the item type is only set by the constructors
    public void setItemType(ItemType itemType) {
    }

    public long getFancy() {
        return fancy;
    }

    public String getId() {
        return id;
    }

    /**
     * Values starting with "http" are returned as stored; anything else gets the prefix in front,
     * for example "/a.png" becomes prefix + "/a.png", and null becomes prefix + "null".
     */
    public String getImagePath() {
        return (imagePath != null && imagePath.startsWith("http")) ? imagePath : "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/images" + imagePath;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public ItemType getItemType() {return this.itemType;}

    public long getLikesCount() {
        return likesCount;
    }

    public String getTitle() {
        return title;
    }

    public long getWatchersCount() {
        return watchersCount;
    }

    public boolean isHasComplain() {
        return hasComplain;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCommentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasComplain(boolean hasComplain) {
        this.hasComplain = hasComplain;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        // Removes every occurrence of the prefix, so prefix + "/a.png" is stored as "/a.png";
        // paths without the prefix are kept whole.
        this.imagePath = imagePath.replace("https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/images", "");
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWatchersCount(long watchersCount) {
        this.watchersCount = watchersCount;
    }

    /**
     * Every key isPostValid requires for the short layout is written, even when its value is null,
     * so this output always passes validation. id and itemType are not written.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("t", title);
        map.put("d", description);
        map.put("createdDate", createdDate);
        map.put("i", imagePath);
        map.put("it", imageTitle);
        map.put("authorId", authorId);
        map.put("cc", commentsCount);
        map.put("lc", likesCount);
        map.put("wc", watchersCount);
        map.put("hc", hasComplain);
        map.put("di", descriptorId);
        map.put("f", fancy);
        return map;
    }
}
