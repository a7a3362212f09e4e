/*
 * Runs one of several unrelated callbacks, chosen by the kind fixed at construction and applied to
 * the argument passed to invoke. Each branch casts the stored target, and usually the argument, to
 * the types that branch expects, so a mismatched pair throws ClassCastException. Most branches
 * return UnitValue.INSTANCE. Kind 1 returns a TraversalAction, kinds 7 to 9 a String, kind 10 a
 * ColorValue and kind 11 a Boolean. Kind 1 also builds a fresh kind-1 instance to walk linked
 * subtrees, so one behaviour can recurse through itself.
 */
package app.concurrent2

import actions.Action
import app.animation.AlphaAnimation
import app.animation.ReceiverTask
import app.animation.SelectionState
import base.UnitValue
import canvas.DrawingContext
import colorspace.ColorSpaceSpec
import colorspace.ColorSpaces
import com.google.common.util.concurrent.ListenableFuture
import containers.ValueList
import containers.ValueMap
import containers.ValueSet
import content.ContentNode
import content.ContentState
import draw.DrawScope
import functions.ImageCallback
import graphics.ClipMode
import graphics.ColorFactory
import graphics.ColorValue
import graphics.CompositingMode
import graphics.LayerBlend
import graphics.LayerElement
import graphics.LayerScope
import io.bidmachine.k0_2
import kotlin.jvm.internal.t_2
import nodes.TraversalAction
import panels.ActionPanel
import render.RenderOwner
import shadow.ShadowParams
import tree.TraversalOwner
import tree.TreeNode
import tree.TreeTraversal

// One function object whose behaviour is selected by kind.
class DispatchLambda(@JvmField val target: Any?, @JvmField val kind: Int) : t_2<Any?>(1), ImageCallback<Any?, Any?> {

    /**
     * The branch is picked on every call from kind, which is a val, so one instance always runs
     * the same behaviour.
     */
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            // Calls cancel(false), so the future is cancelled without interrupting a thread that
            // may be running it.
            0 -> {
                (target as ListenableFuture<*>).cancel(false)
                UnitValue.INSTANCE
            }
            1 -> {
                val current = o as TreeNode
                val action: TraversalAction
                // A detached node is skipped together with its whole subtree, and its links are
                // left as they are.
                if (!current.handle.isAttached) {
                    action = TraversalAction.SkipSubtreeAndContinueTraversal
                } else {
                    val linked = current.linked
                    // The subtree of the linked node is walked with a new kind-1 callback for the
                    // same owner, so links found further down are cleared in the same pass.
                    if (linked != null) {
                        val owner = target as TraversalOwner
                        TreeTraversal.traverseSelfAndDescendants(linked as TreeNode, DispatchLambda(owner, 1))
                    }
                    // Both links are cleared only after the nested walk has finished, and only on
                    // attached nodes.
                    current.linked = null
                    current.linkedFrom = null
                    action = TraversalAction.ContinueTraversal
                }
                action
            }
            2 -> {
                val params = target as ShadowParams
                val elevation = params.elevation
                val scope = o as LayerScope
                // The elevation is scaled by the scope's density, so density 2 and elevation 4
                // give a shadow elevation of 8.
                scope.setShadowElevation(scope.getDensity() * elevation)
                scope.setShape(params.shape)
                scope.setClip(params.clip)
                scope.setAmbientShadowColor(params.ambientColor)
                scope.setSpotShadowColor(params.spotColor)
                UnitValue.INSTANCE
            }
            3 -> {
                // Copies every element property onto the scope. Properties compared here with !=
                // or a same() helper are written, and their flag bit ORed in, only when the value
                // differs. For example, flags 0 become 8 after a changed translationX, while an
                // equal value leaves flags and the field untouched. The remaining properties
                // always go through their setters.
                val element = target as LayerElement
                val scope = o as LayerScope
                scope.setScaleX(element.scaleX)
                scope.setScaleY(element.scaleY)
                scope.setAlpha(element.alpha)
                val translationX = element.translationX
                if (scope.translationX != translationX) {
                    scope.flags = scope.flags or 8
                    scope.translationX = translationX
                }
                val translationY = element.translationY
                if (scope.translationY != translationY) {
                    scope.flags = scope.flags or 0x10
                    scope.translationY = translationY
                }
                scope.setShadowElevation(element.shadowElevation)
                val rotationX = element.rotationX
                if (scope.rotationX != rotationX) {
                    scope.flags = scope.flags or 0x100
                    scope.rotationX = rotationX
                }
                val rotationY = element.rotationY
                if (scope.rotationY != rotationY) {
                    scope.flags = scope.flags or 0x200
                    scope.rotationY = rotationY
                }
                val rotationZ = element.rotationZ
                if (scope.rotationZ != rotationZ) {
                    scope.flags = scope.flags or 0x400
                    scope.rotationZ = rotationZ
                }
                val cameraDistance = element.cameraDistance
                if (scope.cameraDistance != cameraDistance) {
                    scope.flags = scope.flags or 0x800
                    scope.cameraDistance = cameraDistance
                }
                scope.setTransformOrigin(element.transformOrigin)
                scope.setShape(element.shape)
                scope.setClip(element.clip)
                val renderEffect = element.renderEffect
                if (scope.renderEffect != renderEffect) {
                    scope.flags = scope.flags or 0x20000
                    scope.renderEffect = renderEffect
                }
                scope.setAmbientShadowColor(element.ambientShadowColor)
                scope.setSpotShadowColor(element.spotShadowColor)
                val compositingStrategy = element.compositingStrategy
                // Compositing strategy and blend mode are compared with their own same() helpers
                // rather than !=.
                if (!CompositingMode.same(scope.compositingStrategy, compositingStrategy)) {
                    scope.flags = scope.flags or 0x8000
                    scope.compositingStrategy = compositingStrategy
                }
                val blendMode = element.blendMode
                if (!LayerBlend.same(scope.blendMode, blendMode)) {
                    scope.flags = scope.flags or 0x80000
                    scope.blendMode = blendMode
                }
                val colorFilter = element.colorFilter
                if (scope.colorFilter != colorFilter) {
                    scope.flags = scope.flags or 0x40000
                    scope.colorFilter = colorFilter
                }
                UnitValue.INSTANCE
            }
            4 -> {
                val scope = o as DrawScope
                val owner = target as RenderOwner
                val path = owner.outlinePath
                // Clipping happens only when clipping is enabled, the outline is ready and a path
                // exists. Otherwise the content is drawn without a clip.
                if (owner.clipEnabled && owner.outlineReady && path != null) {
                    val clipMode = ClipMode.DEFAULT
                    val context = scope.getDrawContext()
                    val size = context.getSize()
                    // The canvas is saved before the clip so that the finally block's restore
                    // removes the clip even if drawContent throws. The size read beforehand is put
                    // back at the same time.
                    context.getCanvas().save()
                    try {
                        ((context.host as k0_2).b as DrawingContext).getCanvas().clipPath(path, clipMode)
                        owner.drawContent(scope)
                    } finally {
                        context.getCanvas().restore()
                        context.setSize(size)
                    }
                } else {
                    owner.drawContent(scope)
                }
                UnitValue.INSTANCE
            }
            5 -> {
                // The node is updated before its callback runs, and the callback gets the same
                // state object. A null callback is skipped.
                val state = o as ContentState
                val node = target as ContentNode
                node.update(state)
                val callback = node.callback
                if (callback != null) {
                    (callback as ImageCallback<Any?, Any?>).invoke(state)
                }
                UnitValue.INSTANCE
            }
            6 -> {
                // Forwards the clicked action to the panel and ignores any result.
                val action = o as Action
                (target as ActionPanel).onActionClicked(action)
                UnitValue.INSTANCE
            }
            // Kinds 7, 8 and 9 print "(this)" when the element is the container itself, found by
            // an identity check rather than equality. Any other element uses its own text, and
            // null prints "null".
            7 -> if (o === (target as ValueList)) "(this)" else o.toString()
            8 -> if (o === (target as ValueSet)) "(this)" else o.toString()
            9 -> if (o === (target as ValueMap)) "(this)" else o.toString()
            10 -> {
                val color = o as ReceiverTask
                // Lightness and alpha are clamped to [0, 1] and both axes to [-0.5, 0.5] before
                // the Oklab colour is built. For example, lightness 1.2 becomes 1.0 and axisA -0.7
                // becomes -0.5.
                var lightness = color.lightness
                if (lightness < 0.0f) lightness = 0.0f
                if (lightness > 1.0f) lightness = 1.0f
                var axisA = color.axisA
                if (axisA < -0.5f) axisA = -0.5f
                if (axisA > 0.5f) axisA = 0.5f
                var axisB = color.axisB
                if (axisB < -0.5f) axisB = -0.5f
                if (axisB > 0.5f) axisB = 0.5f
                var alpha = color.alpha
                if (alpha < 0.0f) alpha = 0.0f
                if (alpha > 1.0f) alpha = 1.0f
                // The clamped Oklab colour is converted into the colour space held as target
                // before it is wrapped.
                ColorValue(
                    ColorValue.convert(
                        ColorFactory.color(lightness, axisA, axisB, alpha, ColorSpaces.oklab),
                        target as ColorSpaceSpec
                    )
                )
            }
            // Returns true when the argument is not equal to the current selected value. Equality
            // is checked with equals, not identity.
            11 -> o != (target as SelectionState).selected.value
            else -> {
                // Handles every kind not listed above, including 12 and negative values. The
                // animated value is read as a Number, so an Int 1 becomes alpha 1.0f.
                val scope = o as LayerScope
                val alpha = ((target as AlphaAnimation).alpha.value as Number).toFloat()
                scope.setAlpha(alpha)
                UnitValue.INSTANCE
            }
        }
    }
}
