// Stand-in for the Unity Ads SCAR adapter (the shrunk-name adapter interface e that the code implements).
package com.unity3d.scar.adapter.common;

/**
 * Its load methods take the project's own ad-slot type (adload.AdSlot), which the tree does not
 * have yet, so they are declared by the implementing class alone.
 */
public interface e {
}
