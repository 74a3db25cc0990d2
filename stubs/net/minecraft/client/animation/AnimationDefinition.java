// Stand-in for Minecraft's AnimationDefinition (host code, not rebuilt): a clip's length and looping (this version's clips carry no keyframes).
package net.minecraft.client.animation;

public final class AnimationDefinition {
    /** lengthInSeconds */
    public final float f_232255_;
    /** looping */
    public final boolean f_232256_;

    private AnimationDefinition(float lengthInSeconds, boolean looping) {
        this.f_232255_ = lengthInSeconds;
        this.f_232256_ = looping;
    }

    public static final class Builder {
        private final float length;
        private boolean looping;

        private Builder(float length) {
            this.length = length;
        }

        /** withLength */
        public static Builder m_232275_(float lengthInSeconds) {
            return new Builder(lengthInSeconds);
        }

        /** looping */
        public Builder m_232274_() {
            this.looping = true;
            return this;
        }

        /** build */
        public AnimationDefinition m_232278_() {
            return new AnimationDefinition(length, looping);
        }
    }
}
