/*
 * Drives a libGDX AssetManager from a map of asset paths to asset classes. loadAll queues every
 * entry, isFinished advances loading and checks each entry, and unloadLoaded unloads the paths
 * that have loaded. Paths added after loadAll are not queued until loadAll runs again.
 */
package app.tutorial3;

import com.badlogic.gdx.assets.AssetManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AssetQueue
{
    /**
     * Keyed by path, so adding the same path twice keeps only the last class.
     */
    private final HashMap pending = new HashMap();
    AssetManager manager;

    public AssetQueue( AssetManager m)
    {
        manager = m;
    }

    public void unloadLoaded()
    {
        for (Map.Entry entry: (Set<Map.Entry>)pending.entrySet())
            if (manager.isLoaded((String) entry.getKey()))
                manager.unload((String) entry.getKey());
    }

    public boolean isFinished()
    {
        // Loading only advances inside this update call, so isFinished has to be polled, for
        // example every frame.
        manager.update();
        for (Map.Entry entry: (Set<Map.Entry>)pending.entrySet())
            if (!manager.isLoaded((String) entry.getKey(), (Class) entry.getValue()))
                return false;

        return true;
    }

    public void add(String name, Class type)
    {
        pending.put(name, type);
    }

    public AssetQueue loadAll()
    {
        for (Map.Entry entry: (Set<Map.Entry>)pending.entrySet())
            manager.load((String) entry.getKey(), (Class) entry.getValue());

        return this;
    }
}
