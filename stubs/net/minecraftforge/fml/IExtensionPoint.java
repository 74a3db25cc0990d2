// Stand-in for Forge's IExtensionPoint (loader code, not rebuilt): marks a record a mod hands to the loader, such as its config screen factory.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
