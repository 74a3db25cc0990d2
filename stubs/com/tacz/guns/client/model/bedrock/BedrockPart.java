// Stand-in for TaCZ's BedrockPart (outside mod, not rebuilt): a baked bone, known by name.
package com.tacz.guns.client.model.bedrock;

public class BedrockPart {
    public final String name;

    public BedrockPart(String name) {
        this.name = name;
    }
}
