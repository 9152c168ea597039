/*
 * Handles animation commands that arrive through the JS bridge. exec picks the action and reads a
 * JSON array of two style strings. parseStyle turns each string into an AnimationSet, stored in
 * slot 0 (forward) or slot 1 (back) of outAnimations or inAnimations. A style is a
 * semicolon-separated list of key:value declarations, and animation-type selects which of alpha,
 * translate, scale and rotate are combined into one set. A flipPage type instead records a
 * duration and direction in shared fields and leaves the slot null. The clear actions null the
 * slots, empty the caches and, for out animations, reset flipPageDuration.
 */
package com.iflytek.inputmethod.aitalk;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AnimationPlugin extends PluginBase {

    private static final String TAG = AnimationPlugin.class.getSimpleName();

    /**
     * Index 0 holds the forward animation and index 1 the back one, matching the first and second
     * entries of the style arguments. A slot is null after clearing, or when its style is empty,
     * unusable or of flipPage type.
     */
    public AnimationSet[] outAnimations = new AnimationSet[2];
    public AnimationSet[] inAnimations = new AnimationSet[2];

    /**
     * Here these raw-typed maps are only cleared, together with the matching slots, by
     * clearOutAnimations and clearInAnimations.
     */
    public ConcurrentHashMap outAnimationCache = new ConcurrentHashMap();
    public ConcurrentHashMap inAnimationCache = new ConcurrentHashMap();

    /**
     * Written by parseStyle whenever a style's type contains flipPage; it is true only for an
     * animation-flipPage-direction of rightToLeft, ignoring case. In and out styles write the same
     * field, so the last parsed flipPage style decides it.
     */
    public boolean isRightToLeft;
    /**
     * -1 means no flip-page duration has been set; only clearOutAnimations returns it to -1,
     * clearInAnimations does not.
     */
    public int flipPageDuration = -1;

    /**
     * Every path returns a JsBridgeResult: the plain one for success and for unknown actions, and
     * ("JSON error", "") when args is not a JSON array or lacks a second string. Only
     * JSONException becomes an error result; other exceptions thrown inside parseStyle leave this
     * method.
     */
    @Override
    public final JsBridgeResult exec(String action, String args) {
        DebugLog.debug(TAG, "exec start, aciton is " + action + " ,args is " + args);
        JsBridgeResult result = null;

        try {
            if ("setOutAnimationStyle".equals(action)) {
                // args must be a JSON array whose index 0 is the forward style and index 1 the
                // back style. Both are read before either slot is written, so when getString(1)
                // throws, neither slot changes.
                String style = (new JSONArray(args)).getString(0);
                String styleForBack = (new JSONArray(args)).getString(1);
                DebugLog.debug(TAG, "setCommonOutAnimation start, style is: " + style + " ,styleForBack is: " + styleForBack);
                // Both slots are always overwritten, so an empty string for one of them leaves
                // that slot null rather than keeping its earlier animation.
                this.outAnimations[0] = parseStyle(style);
                this.outAnimations[1] = parseStyle(styleForBack);
                result = new JsBridgeResult();
            } else if ("setInAnimationStyle".equals(action)) {
                String style = (new JSONArray(args)).getString(0);
                String styleForBack = (new JSONArray(args)).getString(1);
                DebugLog.debug(TAG, "setCommonInAnimation start, style is: " + style + " ,styleForBack is: " + styleForBack);
                // Same two-slot handling as the out branch, written to inAnimations.
                this.inAnimations[0] = parseStyle(style);
                this.inAnimations[1] = parseStyle(styleForBack);
                result = new JsBridgeResult();
            } else if ("clearOutAnimation".equals(action)) {
                clearOutAnimations();
                result = new JsBridgeResult();
            } else if ("clearInAnimation".equals(action)) {
                clearInAnimations();
                result = new JsBridgeResult();
            } else if ("clearAllAnimation".equals(action)) {
                // Running both clears also returns flipPageDuration to -1.
                clearOutAnimations();
                clearInAnimations();
                result = new JsBridgeResult();
            } else {
                // Unknown actions are acknowledged with a plain success result instead of an
                // error.
                result = new JsBridgeResult();
            }
        } catch (JSONException e) {
            DebugLog.debug(TAG, "exec error", e);
            result = new JsBridgeResult("JSON error", "");
        }

        return result;
    }


    /**
     * Works in two passes: it first copies recognised key:value pairs into an AnimationParams as
     * raw strings, then parses only the values needed by the effects named in animation-type.
     * Returns null for a null or empty style, a missing type, or a flipPage type.
     */
    private AnimationSet parseStyle(String style) {
        AnimationSet animation = null;

        if (style != null && !style.equals("")) {
            // Keys are compared ignoring case but not whitespace, so " animation-type" matches
            // nothing. A trailing ';' adds no entry because String.split drops trailing empty
            // strings.
            String[] styles = style.split(";");
            if (styles != null && styles.length != 0) {
                AnimationParams params = new AnimationParams();

                DebugLog.debug(AnimationParams.tag, "parseStyle start, styles length is: " + styles.length + " ,data is: " + styles.toString());

                // 解析style
                for (String declaration : styles) {
                    // A declaration must split into exactly two parts, so entries without ':' or
                    // with more than one ':' are skipped. A repeated key keeps its last value.
                    String[] keyValue = declaration.split(":");
                    if (keyValue != null && keyValue.length == 2) {
                        if ("animation-type".equalsIgnoreCase(keyValue[0])) {
                            params.animationType = keyValue[1];
                        } else if ("animation-alpha-duration".equalsIgnoreCase(keyValue[0])) {
                            params.alphaDuration = keyValue[1];
                        } else if ("animation-alpha-from".equalsIgnoreCase(keyValue[0])) {
                            params.alphaFrom = keyValue[1];
                        } else if ("animation-alpha-to".equalsIgnoreCase(keyValue[0])) {
                            params.alphaTo = keyValue[1];
                        } else if ("animation-translate-duration".equalsIgnoreCase(keyValue[0])) {
                            params.translateDuration = keyValue[1];
                        } else if ("animation-translate-x-from".equalsIgnoreCase(keyValue[0])) {
                            params.translateXFrom = keyValue[1];
                        } else if ("animation-translate-x-to".equalsIgnoreCase(keyValue[0])) {
                            params.translateXTo = keyValue[1];
                        } else if ("animation-translate-y-from".equalsIgnoreCase(keyValue[0])) {
                            params.translateYFrom = keyValue[1];
                        } else if ("animation-translate-y-to".equalsIgnoreCase(keyValue[0])) {
                            params.translateYTo = keyValue[1];
                        } else if ("animation-scale-duration".equalsIgnoreCase(keyValue[0])) {
                            params.scaleDuration = keyValue[1];
                        } else if ("animation-scale-x-from".equalsIgnoreCase(keyValue[0])) {
                            params.scaleXFrom = keyValue[1];
                        } else if ("animation-scale-x-to".equalsIgnoreCase(keyValue[0])) {
                            params.scaleXTo = keyValue[1];
                        } else if ("animation-scale-y-from".equalsIgnoreCase(keyValue[0])) {
                            params.scaleYFrom = keyValue[1];
                        } else if ("animation-scale-y-to".equalsIgnoreCase(keyValue[0])) {
                            params.scaleYTo = keyValue[1];
                        } else if ("animation-scale-center-x".equalsIgnoreCase(keyValue[0])) {
                            params.scaleCenterX = keyValue[1];
                        } else if ("animation-scale-center-y".equalsIgnoreCase(keyValue[0])) {
                            params.scaleCenterY = keyValue[1];
                        } else if ("animation-rotate-duration".equalsIgnoreCase(keyValue[0])) {
                            params.rotateDuration = keyValue[1];
                        } else if ("animation-rotate-degrees-from".equalsIgnoreCase(keyValue[0])) {
                            params.rotateDegreesFrom = keyValue[1];
                        } else if ("animation-rotate-degrees-to".equalsIgnoreCase(keyValue[0])) {
                            params.rotateDegreesTo = keyValue[1];
                        } else if ("animation-rotate-center-x".equalsIgnoreCase(keyValue[0])) {
                            params.rotateCenterX = keyValue[1];
                        } else if ("animation-rotate-center-y".equalsIgnoreCase(keyValue[0])) {
                            params.rotateCenterY = keyValue[1];
                        } else if ("animation-flipPage-duration".equalsIgnoreCase(keyValue[0])) {
                            params.flipPageDuration = keyValue[1];
                        } else if ("animation-flipPage-direction".equalsIgnoreCase(keyValue[0])) {
                            params.flipPageDirection = keyValue[1];
                        }
                    }
                }

                // 生成动画
                if (params.animationType != null && !params.animationType.equals("")) {
                    // Matching uses contains, so one type value can name several effects;
                    // "alpha,translate" yields a set holding both. Every key of each named effect
                    // must be present and numeric, because each value is parsed with no default.
                    if (params.animationType.contains("alpha")) {
                        animation = new AnimationSet(true);
                        // Example: alpha-from 0, alpha-to 1 and alpha-duration 300 give an
                        // AlphaAnimation from transparent to opaque over 300 ms. Durations go
                        // through Long.parseLong, so "300.0" is rejected.
                        float alpha_from = Float.parseFloat(params.alphaFrom);
                        float alpha_to = Float.parseFloat(params.alphaTo);
                        long duration = Long.parseLong(params.alphaDuration);
                        DebugLog.debug(TAG, "getAlphaAnimation, alpha_from : " + alpha_from + " ,alpha_to: " + alpha_to + " ,duration: " + duration);
                        AlphaAnimation alphaAnim = new AlphaAnimation(alpha_from, alpha_to);
                        alphaAnim.setDuration(duration);
                        animation.addAnimation(alphaAnim);
                    }

                    if (params.animationType.contains("translate")) {
                        // The set is created by whichever effect is built first, and later effects
                        // join the same set so they run together.
                        if (animation == null) {
                            animation = new AnimationSet(true);
                        }
                        float x_from = Float.parseFloat(params.translateXFrom);
                        float x_to = Float.parseFloat(params.translateXTo);
                        float y_from = Float.parseFloat(params.translateYFrom);
                        float y_to = Float.parseFloat(params.translateYTo);
                        long duration = Long.parseLong(params.translateDuration);
                        DebugLog.debug(TAG, "getTranslateAnimation, x_from : " + x_from + " ,x_to: " + x_to + " ,y_from: " + y_from + " ,y to:" + y_to + " ,duration: " + duration);
                        // RELATIVE_TO_SELF makes the values fractions of the view's own size:
                        // x-from 1 and x-to 0 slide the view in from one full width to the right
                        // of its place.
                        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x_from, Animation.RELATIVE_TO_SELF, x_to, Animation.RELATIVE_TO_SELF, y_from, Animation.RELATIVE_TO_SELF, y_to);
                        translateAnim.setDuration(duration);
                        animation.addAnimation(translateAnim);
                    }

                    if (params.animationType.contains("scale")) {
                        if (animation == null) {
                            animation = new AnimationSet(true);
                        }
                        float x_from = Float.parseFloat(params.scaleXFrom);
                        float x_to = Float.parseFloat(params.scaleXTo);
                        float y_from = Float.parseFloat(params.scaleYFrom);
                        float y_to = Float.parseFloat(params.scaleYTo);
                        float center_x = Float.parseFloat(params.scaleCenterX);
                        float center_y = Float.parseFloat(params.scaleCenterY);
                        long duration = Long.parseLong(params.scaleDuration);
                        DebugLog.debug(TAG, "getScaleAnimation, x_from : " + x_from + " ,x_to: " + x_to + " ,y_from: " + y_from + " ,y to:" + y_to + " ,center_x:" + center_x + " ,center_y:" + center_y + " ,duration: " + duration);
                        // The pivot is also a fraction of the view: centre 0.5,0.5 scales around
                        // the middle, and scale-x-from 0 to 1 grows the width from nothing.
                        ScaleAnimation scaleAnim = new ScaleAnimation(x_from, x_to, y_from, y_to, Animation.RELATIVE_TO_SELF, center_x, Animation.RELATIVE_TO_SELF, center_y);
                        scaleAnim.setDuration(duration);
                        animation.addAnimation(scaleAnim);
                    }

                    if (params.animationType.contains("rotate")) {
                        if (animation == null) {
                            animation = new AnimationSet(true);
                        }
                        float degrees_from = Float.parseFloat(params.rotateDegreesFrom);
                        float degrees_to = Float.parseFloat(params.rotateDegreesTo);
                        float center_x = Float.parseFloat(params.rotateCenterX);
                        float center_y = Float.parseFloat(params.rotateCenterY);
                        long duration = Long.parseLong(params.rotateDuration);
                        DebugLog.debug(TAG, "getTranslateAnimation, degrees_from : " + degrees_from + " ,degrees_to: " + degrees_to + " ,center_x:" + center_x + " ,center_y:" + center_y + " ,duration: " + duration);
                        // Pivot fractions as for scale; degrees-from 0 to degrees-to 360 makes one
                        // full turn around the chosen point.
                        RotateAnimation rotateAnim = new RotateAnimation(degrees_from, degrees_to, Animation.RELATIVE_TO_SELF, center_x, Animation.RELATIVE_TO_SELF, center_y);
                        rotateAnim.setDuration(duration);
                        animation.addAnimation(rotateAnim);
                    }

                    if (params.animationType.contains("flipPage")) {
                        // flipPage overrides the other effects: any set built above for this style
                        // is dropped, so the slot receives null. Page flipping is then described
                        // only by flipPageDuration and isRightToLeft, and the duration must be an
                        // integer string for Integer.parseInt.
                        animation = null;
                        flipPageDuration = Integer.parseInt(params.flipPageDuration);
                        // Any other direction, including a missing one, sets false.
                        if ("rightToLeft".equalsIgnoreCase(params.flipPageDirection)) {
                            this.isRightToLeft = true;
                        } else {
                            this.isRightToLeft = false;
                        }
                    }

                } else {
                    DebugLog.error(TAG, "getAnimation faile, animation-type is null");
                }

            } else {
                // Reached when the style consists only of separators, e.g. ";;", since split then
                // drops every empty entry and returns a zero-length array.
                DebugLog.error(TAG, "getAnimation faile, style is null");
            }

        } else {
            DebugLog.error(TAG, "getAnimation faile, style is null");
        }

        return animation;
    }

    /**
     * 清空outanimation缓存
     */
    private void clearOutAnimations() {
        // Nulls both slots and resets flipPageDuration; isRightToLeft keeps its last value.
        this.outAnimations[0] = null;
        this.outAnimations[1] = null;
        this.outAnimationCache.clear();
        this.flipPageDuration = -1;
    }

    /**
     * 清空inanimation缓存
     */
    private void clearInAnimations() {
        // Leaves flipPageDuration and isRightToLeft untouched, even when the flipPage style came
        // from setInAnimationStyle.
        this.inAnimations[0] = null;
        this.inAnimations[1] = null;
        this.inAnimationCache.clear();
    }


}
