/*
 * Holds the mraid.js script as a Java text block and hands it out unchanged. The script keeps the
 * ad's state inside a closure. The creative reads that state through the getters and listens
 * through addEventListener. The app pushes screen size, positions, supported features, placement
 * and state in through the set and fire functions. Creative requests go the other way through
 * call(), and each command it sends (open, close, expand, resize, useCustomClose, playVideo,
 * setOrientationProperties) matches a constant of MraidInboundMethods. createCalendarEvent and
 * storePicture never reach the app; they raise the error event inside the script.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.utils;

/**
 * The mraid.js that creatives load (MRAID 2.0). Calls to the app go out as mraid://command?params
 * navigations of a hidden frame; the app answers by running mraid.set...() and mraid.fire...().
 */
public class MraidResource {

    private static final String MRAID_JS = """
            (function () {
              var mraid = window.mraid = {};
              mraid.LogLevelEnum = { DEBUG: 0, INFO: 1, WARNING: 2, ERROR: 3, NONE: 4 };
              mraid.logLevel = mraid.LogLevelEnum.NONE;
              var state = 'loading', placementType = 'inline', viewable = false, listeners = {};
              var screenSize = { width: 0, height: 0 }, maxSize = { width: 0, height: 0 };
              var defaultPosition = { x: 0, y: 0, width: 0, height: 0 }, currentPosition = { x: 0, y: 0, width: 0, height: 0 };
              var supported = { sms: false, tel: false, calendar: false, storePicture: false, inlineVideo: false };
              var expandProperties = { width: -1, height: -1, useCustomClose: false, isModal: true };
              var orientationProperties = { allowOrientationChange: true, forceOrientation: 'none' };
              var resizeProperties = { width: 0, height: 0, offsetX: 0, offsetY: 0, customClosePosition: 'top-right', allowOffscreen: true };

              function log(level, message) { if (level >= mraid.logLevel && window.console) console.log('mraid: ' + message); }
              function call(command, params) {
                var query = [];
                for (var key in params) {
                  if (params[key] !== undefined && params[key] !== null) query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
                }
                var url = 'mraid://' + command + (query.length ? '?' + query.join('&') : '');
                log(mraid.LogLevelEnum.DEBUG, url);
                var frame = document.createElement('iframe');
                frame.style.display = 'none';
                frame.src = url;
                (document.body || document.documentElement).appendChild(frame);
                setTimeout(function () { if (frame.parentNode) frame.parentNode.removeChild(frame); }, 0);
              }
              function fire(event, args) {
                var list = (listeners[event] || []).slice();
                for (var i = 0; i < list.length; i++) { try { list[i].apply(null, args); } catch (e) { log(mraid.LogLevelEnum.ERROR, e); } }
              }
              function copy(o) { var c = {}; for (var k in o) c[k] = o[k]; return c; }

              mraid.getVersion = function () { return '2.0'; };
              mraid.addEventListener = function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); };
              mraid.removeEventListener = function (event, listener) {
                if (!listeners[event]) return;
                listeners[event] = listener ? listeners[event].filter(function (l) { return l !== listener; }) : [];
              };
              mraid.getState = function () { return state; };
              mraid.getPlacementType = function () { return placementType; };
              mraid.isViewable = function () { return viewable; };
              mraid.getScreenSize = function () { return copy(screenSize); };
              mraid.getMaxSize = function () { return copy(maxSize); };
              mraid.getDefaultPosition = function () { return copy(defaultPosition); };
              mraid.getCurrentPosition = function () { return copy(currentPosition); };
              mraid.supports = function (feature) { return supported[feature] === true; };
              mraid.getExpandProperties = function () { return copy(expandProperties); };
              mraid.setExpandProperties = function (p) {
                for (var k in p) if (k in expandProperties && k !== 'isModal') expandProperties[k] = p[k];
                if ('useCustomClose' in p) mraid.useCustomClose(p.useCustomClose);
              };
              mraid.getOrientationProperties = function () { return copy(orientationProperties); };
              mraid.setOrientationProperties = function (p) {
                for (var k in p) if (k in orientationProperties) orientationProperties[k] = p[k];
                call('setOrientationProperties', orientationProperties);
              };
              mraid.getResizeProperties = function () { return copy(resizeProperties); };
              mraid.setResizeProperties = function (p) { for (var k in p) if (k in resizeProperties) resizeProperties[k] = p[k]; };
              mraid.open = function (url) { call('open', { url: url }); };
              mraid.close = function () { call('close', {}); };
              mraid.expand = function (url) { call('expand', { url: url, shouldUseCustomClose: expandProperties.useCustomClose }); };
              mraid.resize = function () { call('resize', resizeProperties); };
              mraid.useCustomClose = function (use) { expandProperties.useCustomClose = use; call('useCustomClose', { useCustomClose: use }); };
              mraid.playVideo = function (uri) { call('playVideo', { uri: uri }); };
              mraid.createCalendarEvent = function () { fire('error', ['createCalendarEvent is not supported', 'createCalendarEvent']); };
              mraid.storePicture = function () { fire('error', ['storePicture is not supported', 'storePicture']); };

              mraid.setPlacementType = function (type) { placementType = type; };
              mraid.setScreenSize = function (w, h) { screenSize = { width: w, height: h }; };
              mraid.setMaxSize = function (w, h) { maxSize = { width: w, height: h }; };
              mraid.setDefaultPosition = function (x, y, w, h) { defaultPosition = { x: x, y: y, width: w, height: h }; };
              mraid.setCurrentPosition = function (x, y, w, h) {
                var changed = currentPosition.width !== w || currentPosition.height !== h;
                currentPosition = { x: x, y: y, width: w, height: h };
                if (changed) fire('sizeChange', [w, h]);
              };
              mraid.setSupports = function (sms, tel, calendar, storePicture, inlineVideo) {
                supported = { sms: !!sms, tel: !!tel, calendar: !!calendar, storePicture: !!storePicture, inlineVideo: !!inlineVideo };
              };
              mraid.fireReadyEvent = function () { fire('ready', []); };
              mraid.fireStateChangeEvent = function (s) { if (state !== s) { state = s; fire('stateChange', [s]); } };
              mraid.fireViewableChangeEvent = function (v) { if (viewable !== v) { viewable = v; fire('viewableChange', [v]); } };
              mraid.fireErrorEvent = function (message, action) { fire('error', [message, action]); };
            })();
            """;

    /**
     * In the returned script, fireStateChangeEvent and fireViewableChangeEvent fire only when the
     * value differs from the stored one. setCurrentPosition fires sizeChange only when width or
     * height changes, not when the ad only moves. fire() loops over a copy of the listener list
     * and catches each listener's error, so a listener that removes itself or throws does not stop
     * the others.
     */
    public static String getMraidJsString() {
        // The getters hand out shallow copies, so editing a returned object leaves the script's
        // state alone. setExpandProperties never changes isModal. setResizeProperties only stores
        // values until resize() sends them. removeEventListener without a listener clears every
        // listener of that event.
        return MRAID_JS;
    }
}
