// Stand-in for GeckoLib's GeoItem (outside mod, not rebuilt): marks an item animated by GeckoLib; no item of this stand-in is one.
package software.bernie.geckolib.animatable;

public interface GeoItem {
}
