/*
 * Holds animation settings as raw strings that nothing here parses: defaults for enter, exit,
 * fade, scale, rotation and direction, plus per-style fields that start as null. Numbers keep
 * their literal text, such as "0.5f" or "500", so any reader must parse them before use.
 */
package com.iflytek.inputmethod.aitalk;

/**
 * 动画参数
 */
public class AnimationParams {

    /**
     * The simple class name, "AnimationParams".
     */
    static final String tag = AnimationParams.class.getSimpleName();

    /**
     * The whole-number defaults ("2000", "500", "0") have no suffix, while positions, scales and
     * pivots carry an f suffix, so parsing must accept both forms.
     */
    public String timeout = "2000";
    public String enterDuration = "500";
    public String enterStartX = "0.0f";
    public String enterStartScale = "1.0f";

    public String exitDuration = "500";
    public String exitStartX = "0.0f";
    /**
     * The exit defaults move X from 0 to -1 and keep Y at 0 at both ends.
     */
    public String exitEndX = "-1.0f";
    public String exitStartY = "0.0f";
    public String exitEndY = "0.0f";

    public String alphaFrom = "0.0f";
    public String alphaTo = "1.0f";
    public String fadeDuration = "500";

    public String pivotDuration = "500";
    public String scaleX = "1.0f";
    public String pivotX = "0.5f";
    public String scaleY = "1.0f";
    public String pivotY = "0.5f";

    /**
     * Text "0"; like the other defaults, it is stored unparsed.
     */
    public String repeatCount = "0";
    /** 角度 */
    public String rotation = "-90";
    public String rotationPivotX = "0.5f";
    public String rotationPivotY = "0.5f";

    /** 方向 */
    public String direction = "rightToLeft";

    /**
     * Has no default, so it stays null until assigned.
     */
    public String animationType;

    /** Values of the style's keys, read as written; a key the style leaves out stays null. */
    public String alphaDuration;
    public String translateDuration;
    public String translateXFrom;
    public String translateXTo;
    public String translateYFrom;
    public String translateYTo;
    public String scaleDuration;
    public String scaleXFrom;
    public String scaleXTo;
    public String scaleYFrom;
    public String scaleYTo;
    public String scaleCenterX;
    public String scaleCenterY;
    public String rotateDuration;
    public String rotateDegreesFrom;
    public String rotateDegreesTo;
    public String rotateCenterX;
    public String rotateCenterY;
    public String flipPageDuration;
    public String flipPageDirection;
}
