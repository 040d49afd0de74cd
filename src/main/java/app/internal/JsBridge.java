/*
 * Exposes translation lookups to JavaScript running in an Android WebView and wires a page-side
 * script to them. attachToWebView registers a JsBridge under the name SydalioNative and the shared
 * JsLogger under ALLog, then tags the WebView so it is not attached again. Page code calls
 * loadScript to inject helpers that, once the document is ready, find elements with sydalio-text
 * or sydalio-placeholder attributes and replace their content with strings fetched back through
 * the bridge. updateGroups starts a key download whose completion is posted to the WebView's
 * thread and reported to the page by callback id.
 */
package app.internal;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sydalio.android.Sydalio;
import com.sydalio.android.R;
import com.sydalio.android.TranslationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import sync.SyncCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one WebView, and its annotated methods are what the page sees as
 * SydalioNative.
 */
public class JsBridge{
    /**
     * Used by loadScript to inject the script and handed to each group-update callback so results
     * reach the same view.
     */
    public WebView webView;

    public JsBridge(WebView webView){
        this.webView = webView;
    }

    public static void attachToWebView(WebView webView){
            AppLog.v("attachToJS called");

            // Interfaces are registered only when JavaScript is enabled; otherwise no tag is
            // written, so a later call made after enabling JavaScript can still attach.
            if(webView.getSettings().getJavaScriptEnabled()){
                Integer attachTag = null;

                Object tag = webView.getTag(R.id.SYDALIO_LOCALIZE);
                if(tag != null){
                    attachTag = ((Integer)tag).intValue();
                    // A tag of 0 or 1 marks a WebView that must not be attached again; this method
                    // itself only ever writes 1.
                    if(attachTag.intValue() == 0 || attachTag.intValue() == 1){
                        // this webview has already been handled
                        return;
                    }
                }

                AppLog.d("attachToWebView attaching now");

                AppLog.d("Found webView with JS enabled, attaching bridge webView class : %s with appTag %s", webView.getClass().getSimpleName(), tag );
                webView.addJavascriptInterface(new JsBridge(webView), "SydalioNative");
                // The one static JsLogger is registered on every attached WebView, so it keeps no
                // per-view state.
                webView.addJavascriptInterface(logger, "ALLog");

                AppLog.d("Webview url : %s ; originalUrl : %s", webView.getUrl(), webView.getOriginalUrl());
                // Objects added with addJavascriptInterface appear in the page only after its next
                // load, so a WebView already showing a URL is reloaded; one with no URL picks them
                // up on its first load.
                if(webView.getUrl() != null){
                    webView.reload();
                }

                // The tag is written only after both interfaces are registered, which is what
                // makes the check above skip this view next time.
                attachTag = Integer.valueOf(1);
                webView.setTag(R.id.SYDALIO_LOCALIZE, attachTag);

            } else
               AppLog.d("attachToWebView not attaching");
    }

    @JavascriptInterface
    public String getString(String key, String defaultValue){
        TranslationManager tm = TranslationManager.getInstance();
        return tm.getString(key,defaultValue);
    }

    @JavascriptInterface
    public String getStringWithArguments(String key, String args, String separator, String defaultValue){
        TranslationManager tm = TranslationManager.getInstance();

        return tm.formatString(key, defaultValue, parseArgs(args, separator));
    }

    @JavascriptInterface
    public String getStringWithArgumentsAndPluralRule(String key, String args, String separator, String pluralRuleName, String defaultValue){
        Sydalio.PluralRule pr = Sydalio.PluralRule.Other;
        boolean found = false;
        // pluralNames maps each rule to its name, so the name is resolved by scanning the values
        // for an exact, case-sensitive match and taking the first hit.
        for (Map.Entry<Sydalio.PluralRule, String> entry : TranslationManager.getInstance().pluralNames.entrySet()) {
            if(pluralRuleName.equals(entry.getValue())){
                pr = entry.getKey();
                found = true;
                break;
            }
        }
        // An unknown rule name does not fail the lookup: it is logged and the string is formatted
        // with its arguments but without plural selection.
        if(found)
            return TranslationManager.getInstance().getQuantityString(key, defaultValue, pr, parseArgs(args, separator));
        else {
            AppLog.e("Error 175 - Invalid PluralRule: %s.", pluralRuleName);
            return TranslationManager.getInstance().formatString(key, defaultValue, parseArgs(args, separator));
        }
    }

    /**
     * Turns the argument string from JavaScript into named arguments: with separator "json" the
     * object's keys become the names, with any other separator the tokens are numbered from "0".
     */
    public Map<String, String> parseArgs(String args, String separator){
        Map<String, String> result = new HashMap();
        // A null separator yields an empty map, so the string is formatted with no arguments.
        if(separator != null){

            if(separator.equalsIgnoreCase("json")){
                try {
                    JSONObject json = new JSONObject(args);

                    Iterator<?> keys = json.keys();
                    while (keys.hasNext()) {
                        Object key = keys.next();
                        // Values are stored through getString, so numbers and booleans in the JSON
                        // arrive as their text form.
                        result.put(key.toString(), json.getString(key.toString()));
                    }

                } catch (JSONException e) {
                    // A malformed string throws in the JSONObject constructor before anything is
                    // added, so the lookup goes on with an empty map.
                    AppLog.e("Error 174 - Could not parse JSON args %s. %s", args,e.getLocalizedMessage(), e);
                }
            } else {
                // StringTokenizer treats each character of separator as its own delimiter and
                // skips empty tokens: args "a, b,,c" with "," gives {"0":"a","1":"b","2":"c"}, the
                // gap adding no key.
                StringTokenizer st = new StringTokenizer(args, separator);
                int i = 0;
                while (st.hasMoreTokens()) {
                    result.put(Integer.toString(i), st.nextToken().trim());
                    i++;
                }
            }

        }
        return result;
    }

    @JavascriptInterface
    public void loadScript(){
        // JavascriptInterface calls arrive off the UI thread, while loadUrl must run on the
        // WebView's thread, so the injection is posted to the main handler.
        TranslationManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The injected script defines Sydalio.getString, which calls
                // getStringWithArgumentsAndPluralRule when a plural rule is given,
                // getStringWithArguments when only args are given (defaulting the separator to
                // ","), and getString otherwise; it translates the page when the document is ready
                // and, while updateTextOnPageChange is set, again for each inserted node.
                AppLog.d("JS interface loadScript executing...");
                // inject the JavaScript side of the bridge into the page
                webView.loadUrl("javascript:'use strict';function DOMManipulator(){}function isRdyALLog(){return void 0!==window.ALLog}function isRdySydalioNative(){return void 0!==window.SydalioNative}function Sydalio(){}function SydalioUpdateGroupsFinished(a,b){if(!isRdySydalioNative())return void console.error('SydalioUpdateGroupsFinished : interface not ready');SydalioNative.callbacks[a](b),delete SydalioNative.callbacks[a]}DOMManipulator.findAllByAttributes=function(a,b){var c=[],d={};a.forEach(function(a){d[a]=[]});var e=function(b){a.forEach(function(a){null!==b.getAttribute(a)&&d[a].push(b)})};if('function'==typeof document.querySelectorAll){var f=[];a.forEach(function(a){f.push('['+a+']'),b&&b.getAttribute&&null!==b.getAttribute(a)&&d[a].push(b)}),b?b.querySelectorAll&&(c=b.querySelectorAll(f.toString())):c=document.querySelectorAll(f.toString());for(var g=0;g<c.length;g++)e(c[g])}else{var h=[];b?(h=b.getElementsByTagName('*'),e(b)):h=document.getElementsByTagName('*');for(var i=0;i<h.length;i++)e(h[i])}return d},DOMManipulator.setTextOfElement=function(a,b){if(a){a.innerHTML=b}},DOMManipulator.setAttributeOfElement=function(a,b,c){var d=b.slice(b.indexOf('-')+1,b.length);a.setAttribute(d,c)},DOMManipulator.onDocumentReady=function(){var a=!1;return function(b){var c=function(){if(!a)return a=!0,b()},d=function(){if(!a){try{document.documentElement.doScroll('left')}catch(b){return void setTimeout(d,1)}return c()}};if('complete'===document.readyState)return c();if(document.addEventListener)document.addEventListener('DOMContentLoaded',c,!1),window.addEventListener('load',c,!1);else if(document.attachEvent){document.attachEvent('onreadystatechange',c),window.attachEvent('onload',c);var e=!1;try{e=null===window.frameElement}catch(f){}if(document.documentElement.doScroll&&e)return d()}}}(),console.log('loading sydalio native JS'),Sydalio.attributes=['sydalio-text','sydalio-placeholder'],Sydalio.updateTextOnPageChange=!0,Sydalio.updatePage=function(a){if(isRdyALLog()&&ALLog.debug('translating html content.'),!isRdySydalioNative())return void console.error('Sydalio.updatePage : interface not ready');var b=DOMManipulator.findAllByAttributes(Sydalio.attributes,a);Sydalio.attributes.forEach(function(a){b[a].forEach(function(b){var c=b.getAttribute(a),d=b.innerHTML,e=b.getAttribute('sydalio-args'),f=b.getAttribute('sydalio-args-separator'),g=b.getAttribute('sydalio-plural-rule');if(!g){var h=b.getAttribute('sydalio-plural-quantity');h&&0!==h&&(g=SydalioNative.getPluralRuleForQuantity(h))}if(null!==c){var i=Sydalio.getString(c,e,f,g,d);if(i)switch(a){case'sydalio-text':DOMManipulator.setTextOfElement(b,i);break;case'sydalio-placeholder':DOMManipulator.setAttributeOfElement(b,a,i)}}})})},Sydalio.guid=function(){function a(a){var b=(Math.random().toString(16)+'000000000').substr(2,8);return a?'-'+b.substr(0,4)+'-'+b.substr(4,4):b}return a()+a(!0)+a(!0)+a()},Sydalio.updateGroups=function(a,b,c){if(!isRdySydalioNative())return void console.error('Sydalio.updateGroups : interface not ready');isRdyALLog()&&ALLog.debug('updateGroups');var d='updateGroupsCallback-'+Sydalio.guid();return void 0!==SydalioNative.callbacks&&null!==SydalioNative.callbacks||(SydalioNative.callbacks={}),SydalioNative.callbacks[d]=c,SydalioNative.updateGroups(a,b,',',d)},Sydalio.getString=function(a,b,c,d,e){return ALLog.debug('get String defaultValue : '+e),isRdySydalioNative()?d?(!b||void 0!==c&&null!==c||(c=','),SydalioNative.getStringWithArgumentsAndPluralRule(a,b,c,d,e)):b?(void 0!==c&&null!==c||(c=','),SydalioNative.getStringWithArguments(a,b,c,e)):SydalioNative.getString(a,e):(console.error('Sydalio.getString : interface not ready'),'')},Sydalio.getPluralString=function(a,b,c,d){return isRdySydalioNative()?b?(!c||void 0!==d&&null!==d||(d=','),SydalioNative.getStringWithArgumentsAndPluralRule(a,c,d,b,null)):c?(void 0!==d&&null!==d||(d=','),SydalioNative.getStringWithArguments(a,c,d,null)):SydalioNative.getString(a,null):(console.error('Sydalio.getPluralString : interface not ready'),'')},Sydalio.getQuantityString=function(a,b,c,d){return isRdySydalioNative()?void 0!==b&&null!==b?(!c||void 0!==d&&null!==d||(d=','),SydalioNative.getStringWithArgumentsAndPluralRule(a,c,d,SydalioNative.getPluralRuleForQuantity(b),null)):c?(void 0!==d&&null!==d||(d=','),SydalioNative.getStringWithArguments(a,c,d,null)):SydalioNative.getString(a,null):(console.error('Sydalio.getQuantityString : interface not ready'),'')},Sydalio.initialized||DOMManipulator.onDocumentReady(function(){isRdyALLog()&&ALLog.debug('onDocumentReady executing..'),Sydalio.updatePage(),Sydalio.updateTextOnPageChange&&document.addEventListener('DOMNodeInserted',function(a){Sydalio.updatePage(a.target)}),Sydalio.initialized=!0});");
            }
        });

    }



    @JavascriptInterface
    public String getPluralRuleForQuantity(int quantity){
        Sydalio.PluralRule pr = Sydalio.getPluralRule(quantity);
        // The result is null when pluralNames has no name for the rule; the script passes it on as
        // the rule name for getStringWithArgumentsAndPluralRule.
        return TranslationManager.getInstance().pluralNames.get(pr);
    }

    @JavascriptInterface
    public void updateGroups(String groupIds, String groupNames, String separator, final String callbackId){

        ArrayList<String> resultIds = new ArrayList<String>();
        // Ids are split on the caller's separator but names always on ","; the injected script's
        // updateGroups passes "," for both.
        StringTokenizer st = new StringTokenizer(groupIds, separator);
        while (st.hasMoreTokens()) {
            resultIds.add(st.nextToken().trim());
        }
        ArrayList<String> groupNameArray = new ArrayList<String>();
        StringTokenizer st2 = new StringTokenizer(groupNames, ",");
        while (st2.hasMoreTokens()) {
            groupNameArray.add(st2.nextToken().trim());
        }

        // The callback id travels with the download so the page can find the JavaScript function
        // it stored under that id.
        Sydalio.downloadKeys(resultIds, groupNameArray, new UpdateGroupsCallback(webView, callbackId));
    }

    /**
     * Links one download to the page callback that requested it; each updateGroups call creates
     * its own instance.
     */
    public class UpdateGroupsCallback implements SyncCallback{

        public WebView webView;
        public String callbackId;

        public UpdateGroupsCallback(WebView webView, String callbackId){
            this.webView = webView;
            this.callbackId = callbackId;
        }

        @Override
        public void onComplete(boolean success) {
            // Posting hands the result to the WebView's thread whichever thread calls onComplete,
            // since loadUrl must not run elsewhere.
            webView.post(new UpdateGroupsFinishedRunnable(webView, callbackId, success));
        }
    }

    /**
     * Reports a finished download to the page, where SydalioUpdateGroupsFinished calls the stored
     * function with success and then deletes it, so each id is answered once.
     */
    public class UpdateGroupsFinishedRunnable implements Runnable{

        public WebView webView;
        public String callbackId;
        public boolean success;

        public UpdateGroupsFinishedRunnable(WebView webView, String callbackId, boolean success){
            this.webView = webView;
            this.callbackId = callbackId;
            this.success = success;
        }

        @Override
        public void run() {
            // The flag is written as a bare JavaScript boolean literal, not a quoted string.
            final String successValue = success ? "true" : "false";
            // The id goes in as a quoted JS string; '%' is escaped too, as a javascript: URL is percent-decoded before it runs.
            webView.loadUrl("javascript:SydalioUpdateGroupsFinished("+ JSONObject.quote(callbackId).replace("%", "%25") +", "+successValue+")");
        }

    }

    /**
     * Shared by every WebView that attachToWebView handles, registered there under the name ALLog.
     */
    public static final JsLogger logger = new JsLogger();
    /**
     * Routes page log calls to AppLog at the matching level, prefixing each message with "JS:" to
     * set it apart from native logs.
     */
    public static class JsLogger {

        @JavascriptInterface
        public void verbose(String msg){
            AppLog.v("JS: %s", msg);
        }

        @JavascriptInterface
        public void Assert(String msg){
            AppLog.a("JS: %s", msg);
        }

        @JavascriptInterface
        public void debug(String msg){
            AppLog.d("JS: %s", msg);
        }

        @JavascriptInterface
        public void info(String msg){
            AppLog.i("JS: %s", msg);
        }

        @JavascriptInterface
        public void warn(String msg){
            AppLog.w("JS: %s", msg);
        }

        @JavascriptInterface
        public void error(String msg){
            // Unlike the other levels, errors carry the numbered "Error 176" prefix used by this
            // class's native error logs.
            AppLog.e("Error 176 - JS: %s", msg);
        }

    }
}
