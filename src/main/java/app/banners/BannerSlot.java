package app.banners;

import com.badlogic.gdx.graphics.Color;
import app.gallery.ProgressStats;
import app.map.MapFiles;
import app.map.MapUrls;

public class BannerSlot {

    private final String basePath;
    private final String id;
    private ProgressStats settings = new ProgressStats(0,0,false,false);
    private Expiry expiry = new Expiry(0,60);
    private ColorPair colors = new ColorPair(Color.WHITE,Color.WHITE);

    /**
     * A null settings, expiry or colors keeps its field default: ProgressStats(0,0,false,false),
     * an Expiry from 0 seconds with a 60-minute threshold, and both colors set to Color.WHITE.
     */
    public BannerSlot(String basePath, String id, ProgressStats settings, Expiry expiry, ColorPair colors) {
        this.id = id;
        this.basePath = basePath;
        if (settings != null) this.settings = settings;
        if (expiry != null) this.expiry = expiry;
        if (colors != null) this.colors = colors;
    }


    public Expiry getExpiry() {
        return expiry;
    }

    /**
     * The Path getters and the File getters build their result from the same base path and file
     * name through different helpers, MapFiles.buildPath and MapUrls.backgroundUrl.
     */
    public String getBannerPath() {
        return  MapFiles.buildPath(basePath,"banner.png");
    }
    public String getBannerFile() {
        return  MapUrls.backgroundUrl(basePath,"banner.png");
    }

    public String getHomeBannerPath() {
        return  MapFiles.buildPath(basePath,"bannerHome.png");
    }
    public String getHomeBannerFile() {
        return  MapUrls.backgroundUrl(basePath,"bannerHome.png");
    }

    public String getId() {
        return id;
    }

    public String getBasePath() {
        return basePath;
    }

    public ProgressStats getSettings() {
        return settings;
    }

    public ColorPair getColors() {
        return colors;
    }

    public boolean isScaled() {
        // Any nonzero percent counts as scaled, negative values included.
        return settings.getPercent() != 0.0f;
    }

    public boolean isAvailable() {
        // Available requires both a passed expiry and settings that are not unlocked.
        return (!expiry.isActive() && !settings.isUnlocked());
    }


}
