// Stand-in for TaCZ's BedrockPart (outside mod, not rebuilt): a baked bone (nothing reads more of it than its place in a path).
package com.tacz.guns.client.model.bedrock;

public class BedrockPart {
}
