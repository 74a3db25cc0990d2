// Stand-in for TaCZ's SilenceModifier (outside mod, not rebuilt): its id; its value is a Pair<Integer, Boolean> (distance, silenced).
package com.tacz.guns.resource.modifier.custom;

public class SilenceModifier {
    public static final String ID = "silence";
}
