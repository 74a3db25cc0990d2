// Stand-in for Minecraft's AnimationDefinition (host code, not rebuilt): a clip (this version's clips carry no keyframes, and nothing reads their length or looping).
package net.minecraft.client.animation;

public final class AnimationDefinition {
    private AnimationDefinition() {
    }

    public static final class Builder {
        private Builder() {
        }

        /** withLength */
        public static Builder m_232275_(float lengthInSeconds) {
            return new Builder();
        }

        /** looping */
        public Builder m_232274_() {
            return this;
        }

        /** build */
        public AnimationDefinition m_232278_() {
            return new AnimationDefinition();
        }
    }
}
