/*
 * Checks a loaded ad response against rules in the component config, then either ends the load
 * with an error or stores the response and lets the flow continue. execute takes the response from
 * the flow context under "adResponse" and hands it to verify. verify picks a rule list by ad type
 * through getVerifyRules and applies each rule in order, stopping at the first failure. A "field"
 * rule reads a dotted field path by reflection; a "custom" rule calls one of this class's check
 * methods by name. execute must set the flowContext field before verify runs, because verify sends
 * its filter tracking events with that field rather than its context argument.
 */
package com.vallania.sdk.flow.components;

import android.text.TextUtils;

import com.vallania.sdk.base.common.ErrorMessages;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.CollectionUtils;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.HybridTemplate;
import com.vallania.sdk.flow.api.ApiCallback;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.api.DatabaseApiProvider;
import com.vallania.sdk.flow.components.video.template.hybrid.HybridTemplateUtils;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.EventTracker;
import com.vallania.sdk.track.TrackEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ad response verification component
 * Validates ad response fields against the configured rules before the load process continues.
 * If verification fails, the load is finished with an error.
 * Verification rules are matched by ad type.
 */
@SceneComponent(
        value = "ad_response_verify",
        threadMode = SceneComponent.ThreadMode.BACKGROUND
)
public class AdResponseVerifyComponent extends BaseComponent {

    /**
     * Set at the start of each execute call and read by verify when it builds
     * "m_campaign_filtered" tracking events, so it holds the context of the most recent execution.
     */
    public FlowContext flowContext;

    // The following private checks are invoked by name from "custom" rules

    private boolean isAppInstalled(JSONObject args, AdResponse adResponse, FlowContext context) {
        return false;
    }

    /**
     * Passes when the response has no hybrid template at all and fails only when a template is
     * present with an empty htmlZipUrl; args and context are not read.
     */
    private boolean verifyHybridTemplateHtmlZipUrl(JSONObject args, AdResponse adResponse, FlowContext context) {
        HybridTemplate hybridTemplate = adResponse.getHybridTemplate();
        if (hybridTemplate == null) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    "    >> [AdResponseVerifyComponent] verifyHybridTemplateHtmlZipUrl skip, ctaTemplate is null");
            return true;
        }
        String htmlZipUrl = hybridTemplate.htmlZipUrl;
        if (TextUtils.isEmpty(htmlZipUrl)) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    "    >> [AdResponseVerifyComponent] verifyHybridTemplateHtmlZipUrl failed, htmlZipUrl is empty");
            return false;
        }
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                ErrorMessages.concat("    >> [AdResponseVerifyComponent] verifyHybridTemplateHtmlZipUrl success, htmlZipUrl is not empty, htmlZipUrl = ",
                        htmlZipUrl));
        return true;
    }

    /**
     * Requirement depends on the response kind: a web-only response (per
     * HybridTemplateUtils.isWebOnly) needs a non-empty htmlZipUrl on its hybrid template, and any
     * other response needs a non-empty media file; a null response fails at once.
     */
    private boolean verifyVideoMediaRequirement(JSONObject args, AdResponse adResponse, FlowContext context) {
        boolean zipOk = false;
        if (adResponse == null) {
            return false;
        }
        // The web-only branch returns early, so the media file is never consulted for such
        // responses even when it is set.
        if (HybridTemplateUtils.isWebOnly(adResponse)) {
            HybridTemplate hybridTemplate = adResponse.getHybridTemplate();
            if (hybridTemplate != null && !TextUtils.isEmpty(hybridTemplate.htmlZipUrl)) {
                zipOk = true;
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    "    >> [AdResponseVerifyComponent] verifyVideoMediaRequirement webOnly zipOk=" + zipOk);
            return zipOk;
        }
        boolean empty = TextUtils.isEmpty(adResponse.getMediaFile());
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                "    >> [AdResponseVerifyComponent] verifyVideoMediaRequirement mediaFile empty=" + empty);
        return !empty;
    }

    @Override
    public final void execute(FlowContext context, ComponentCallback callback, JSONObject config) {
        try {
            VallaniaLog.logDuration(32);
            //  Initialize context
            this.config = config;
            this.flowContext = context;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] start");
            // 获取广告响应对象
            AdResponse adResponse = (AdResponse) context.get("adResponse");

            // Execute verification logic
            AdResponseVerifyResult result = verify(config, adResponse, context);

            // On failure the tracking event is sent with the site "ad_verify_failed" before the
            // error is built, so it is recorded even if completing the callback later throws.
            if (!result.success) {
                // 埋点
                EventTracker.getInstance().track(new TrackEvent(adResponse, context, "load_lifecycle").addParam("site", "ad_verify_failed"));
                // 检验不通过
                ComponentError error = buildVerifyError(result);
                // A separate try keeps an exception from context.put or onComplete inside the
                // failure path from reaching the outer catch, which would otherwise report a
                // second, different error for the same load; here it is only logged.
                try {
                    // The load is marked "finish" before the callback fires, so whatever runs from
                    // onComplete already sees the finished status.
                    context.put("load_campaign_status", "finish");
                    onComplete(callback, false, error, context);
                    return;
                } catch (Exception e) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] handleAdVerifyError Failed: " + error);
                    return;
                }
            }

            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] 校验通过");
            VallaniaLog.logDuration(33);
            // Reached only when every rule passed; the response is then inserted through the
            // shared database provider before the flow is told to go on.
            ApiProviderManager manager = ApiProviderManager.getInstance();
            // The database provider is created on first use and shared through the manager
            // afterwards; the lock keeps two verifying threads from each creating one.
            synchronized (manager) {
                if (manager.databaseApiProvider == null) {
                    manager.databaseApiProvider = new DatabaseApiProvider();
                }
            }
            // Both callbacks complete with success and no error, so the outcome of the insert
            // never changes the component result; the flow continues only once the provider calls
            // back.
            manager.databaseApiProvider.request("insert", adResponse, null, context, true, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    onComplete(callback, true, null, context);
                }

                @Override
                public void onFailure(Throwable error) {
                    onComplete(callback, true, null, context);
                }
            });
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, ErrorMessages.format("[AdResponseVerifyComponent] 校验异常 :", e));
            // Any throwable escaping the steps above ends the load with the same error code that a
            // failed rule uses, with a reason of "execute_exception: " plus the message or class
            // name from describeThrowable.
            ComponentError error = ComponentError.createWithExtra(
                    20116,
                    "execute_exception: " + describeThrowable(e),
                    null
            );
            try {
                // Same ordering as the failure path: status first, then callback, with a failure
                // of either only logged.
                context.put("load_campaign_status", "finish");
                onComplete(callback, false, error, context);
            } catch (Exception ec) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] handleAdVerifyError Failed: " + error);
            }
        }
    }

    /**
     * Wraps a failed result into a ComponentError whose extras carry the failing rule's JSON under
     * "config" and the observed value under "config_value", each only when non-null; if building
     * that map or error throws, a plain error with just the reason is returned instead.
     */
    public static ComponentError buildVerifyError(AdResponseVerifyResult result) {
        try {
            HashMap<String,String> extra = new HashMap<>();
            if(result.failedConfig != null) {
                extra.put("config",result.failedConfig);
            }
            if(result.failedValue != null) {
                extra.put("config_value",result.failedValue);
            }
            return ComponentError.createWithExtra(
                    20116,
                    result.reason,
                    extra
            );
        }catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] buildVerifyError failed: " + e.getMessage());
            return ComponentError.createCustomInternalMsg(20116, result.reason);
        }
    }

    /**
     * Prefers the message and falls back to the simple class name, e.g. a NullPointerException
     * with no message gives "NullPointerException"; returns an empty string only if reading those
     * throws.
     */
    public static String describeThrowable(Throwable throwable) {
        try {
            if(!TextUtils.isEmpty(throwable.getMessage())) {
                return throwable.getMessage();
            }else{
                return throwable.getClass().getSimpleName();
            }
        }catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Verifies the ad response against the rules in config
     */
    public final AdResponseVerifyResult verify(JSONObject config, AdResponse adResponse, FlowContext context) {
        // A missing response always fails, even when the config has no rules.
        if (adResponse == null) {
            return new AdResponseVerifyResult(false, "ad response is null",null, null);
        }
        // With no config or no "verifyFields" key there is nothing to check, so the response
        // passes.
        if(config == null || !config.has("verifyFields")) {
            return new AdResponseVerifyResult(true, null,null, null);
        }
        // Declared outside the try so the catch can report which rule was being processed when
        // something threw.
        JSONObject currentRule = null;
        try {
            // 1. 获取广告类型
            String adType = adResponse.getAdType();
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] 广告类型: " + adType);

            // 2. 获取验证规则 (优先获取广告类型特定配置，找不到则使用默认配置)
            JSONArray verifyRules = getVerifyRules(adType, config);
            // A null rule list, whether absent for this ad type, without a default, or unreadable,
            // means the response passes.
            if (verifyRules == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] 未找到验证规则，跳过验证");
                return new AdResponseVerifyResult(true, null,null, null);
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] 使用验证规则，规则数量: " + verifyRules.length());

            // 3. 遍历验证规则
            for (int i = 0; i < verifyRules.length(); i++) {
                // getJSONObject throws for a non-object entry, which lands in the outer catch and
                // fails verification with that entry's predecessor as currentRule.
                currentRule = verifyRules.getJSONObject(i);
                // Rules without a "type" key are treated as field rules.
                String type = currentRule.optString("type", "field");
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        "    >> [AdResponseVerifyComponent] 开始校验规则, index=" + i + ", type=" + type + ", rule=" + currentRule);
                if ("field".equals(type)) {
                    // getString throws when "field" is missing, so such a rule fails through the
                    // outer catch rather than being skipped.
                    String field = currentRule.getString("field");
                    Object value = null;
                    if (!TextUtils.isEmpty(field)) {
                        // Walk the dotted path by reflection; a String, Map or array-like value ends the walk
                        try {
                            // Each part is looked up with getDeclaredField on the current object's
                            // class, which covers only fields declared directly on that class; a
                            // missing field throws into the empty catch and leaves value null.
                            String[] parts = field.split("\\.");
                            Object current = adResponse;
                            // The walk also stops on a null step, so "a.b" with a null a yields
                            // null.
                            for (int j = 0; j < parts.length && current != null; j++) {
                                // Stopping here leaves value at the String, Map, array or
                                // collection itself, e.g. "list.size" on a list field yields the
                                // list, not its size.
                                if (current instanceof String || current instanceof Map
                                        || CollectionUtils.isArrayOrCollection(current)) {
                                    break;
                                }
                                Field declaredField = current.getClass().getDeclaredField(parts[j]);
                                declaredField.setAccessible(true);
                                current = declaredField.get(current);
                            }
                            value = current;
                        } catch (Exception ignored) {
                        }
                    }
                    // A rule that is neither required nor has "equals" only logs and always
                    // passes.
                    boolean isRequired = currentRule.optBoolean("required", false);
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                            "    >> [AdResponseVerifyComponent] field校验项, index=" + i + ", field=" + field +
                                    ", value=" + value + ", required=" + isRequired + ", hasEquals=" + currentRule.has("equals"));

                    if (isRequired) {
                        // A missing value or empty string fails a required rule; other types, such
                        // as 0 or false, count as present.
                        if (value == null || (value instanceof String && ((String) value).isEmpty())) {
                            String filterReason = "field校验失败，field：" + value;
                            EventTracker.getInstance().track(new TrackEvent(adResponse, flowContext, "m_campaign_filtered")
                                    .addParam("filter_reason", filterReason));
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                                    "    >> [AdResponseVerifyComponent] 校验失败：field required校验失败, index=" + i +
                                            ", field=" + field + ", value=" + value);
                            return new AdResponseVerifyResult(
                                    false,
                                    "field check failed, field=" + field + ", required=true",
                                    currentRule.toString(), null
                            );
                        }

                        // An empty array or collection fails a required rule too, and "0" is
                        // reported as the observed value.
                        if (CollectionUtils.isArrayOrCollection(value) && !CollectionUtils.isNotEmpty(value)) {
                            String filterReason = "field array校验失败，field：" + value;
                            EventTracker.getInstance().track(new TrackEvent(adResponse, flowContext, "m_campaign_filtered")
                                    .addParam("filter_reason", filterReason));
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                                    "    >> [AdResponseVerifyComponent] 校验失败：field array required校验失败, index=" + i +
                                            ", field=" + field + ", value=" + value);
                            return new AdResponseVerifyResult(
                                    false,
                                    "field array check failed, field=" + field,
                                    currentRule.toString(),
                                    "0"
                            );
                        }
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                                "    >> [AdResponseVerifyComponent] field required校验通过, index=" + i +
                                        ", field=" + field + ", value=" + value);
                    }
                    // The equals check runs whether or not the rule is required.
                    if (currentRule.has("equals")) {
                        Object expected = currentRule.get("equals");
                        // Comparison is by string form, so an int field 3 matches "equals": "3" as
                        // well as "equals": 3, while a null value never matches.
                        if (value == null || !value.toString().equals(expected.toString())) {
                            String filterReason = "field校验失败，field：" + value;
                            EventTracker.getInstance().track(new TrackEvent(adResponse, flowContext, "m_campaign_filtered")
                                    .addParam("filter_reason", filterReason));
                            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                                    "    >> [AdResponseVerifyComponent] 校验失败：field equals校验失败, index=" +
                                            i + ", field=" + field + ", expected=" + expected + ", value=" + value);
                            return new AdResponseVerifyResult(
                                    false,
                                    "field equals check failed, field=" + field + ", expected=" + expected + ", actual=" + value,
                                    currentRule.toString(),
                                    value == null ? null : value.toString()
                            );
                        }
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                                "    >> [AdResponseVerifyComponent] field equals校验通过, index=" + i +
                                        ", field=" + field + ", expected=" + expected + ", value=" + value);
                    }
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                            "    >> [AdResponseVerifyComponent] field规则校验通过, index=" + i +
                                    ", field=" + field + ", value=" + value);
                } else if ("custom".equals(type)) {
                    // 调用本类方法并比较结果
                    String methodName = currentRule.getString("method");
                    // args may be absent, in which case the check method receives null.
                    JSONObject argsJson = currentRule.optJSONObject("args");
                    Object methodResult;
                    try {
                        // Only methods declared on the runtime class with exactly the parameters
                        // (JSONObject, AdResponse, FlowContext) are found; a wrong name or
                        // signature, or a check that throws, gives a null result, which never
                        // matches.
                        Method method = getClass().getDeclaredMethod(
                                methodName,
                                JSONObject.class,
                                AdResponse.class,
                                FlowContext.class
                        );
                        // Unlike field rules, custom checks receive the context argument passed to
                        // verify.
                        methodResult = method.invoke(this, argsJson, adResponse, context);
                    } catch (Exception e) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                                ErrorMessages.concat("    >> [AdResponseVerifyComponent] invokeCustomCheck Failed: ", e));
                        methodResult = null;
                    }
                    // Without "expected" a check must return true to pass.
                    Object expected = currentRule.has("expected") ?
                            currentRule.get("expected") : Boolean.TRUE;
                    // Both sides are compared as strings, so a Boolean true result matches
                    // expected true or "true"; e.g. a check returning false against the default
                    // expectation fails.
                    boolean isMatch = methodResult != null && methodResult.toString().equals(expected.toString());
                    if (!isMatch) {
                        String errorMessage = "custom verification failed,"+"Because expected failed!"+" method=" + methodName;
                        EventTracker.getInstance().track(new TrackEvent(adResponse,flowContext,"m_campaign_filtered")
                                .addParam("filter_reason",errorMessage));
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] 校验失败：custom校验失败, index=" + i +
                                ", method=" + methodName + ", args=" + argsJson +
                                ", expected=" + expected + ", result=" + methodResult);
                        return new AdResponseVerifyResult(
                                false,
                                "custom check failed, method=" + methodName + ", expected=" + expected + ", actual=" + methodResult,
                                currentRule.toString(),
                                String.valueOf(methodResult)
                        );
                    }
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] custom规则校验通过, index=" + i +
                            ", method=" + methodName + ", args=" + argsJson +
                            ", expected=" + expected + ", result=" + methodResult);
                } else {
                    // Rules of an unknown type are skipped after logging, so they never fail
                    // verification.
                    VallaniaLog.log(
                            VallaniaLog.AdLogEvent.CUSTOM,
                            "    >> [AdResponseVerifyComponent] 未知校验规则类型，跳过, index=" + i + ", type=" + type + ", rule=" + currentRule
                    );
                }
            }

            // 4. 所有规则校验通过
            return new AdResponseVerifyResult(true, null,null, null);

        } catch (Throwable e) {
            // Any exception during rule processing fails verification, with the rule being
            // processed at that moment, if any, in the result.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "    >> [AdResponseVerifyComponent] 验证过程异常", e);
            return new AdResponseVerifyResult(
                    false,
                    "verify exception: " + describeThrowable(e),
                    currentRule == null ? null : currentRule.toString(),
                    null
            );
        }
    }

    /**
     * 根据广告类型获取对应的验证规则
     */
    public static JSONArray getVerifyRules(String adType, JSONObject config) {
        // Lookup order is the ad-type key, then "default", then a bare array used for every ad
        // type; a JSONObject with neither key gives null.
        try {
            if (!config.has("verifyFields")) {
                return null;
            }
            Object fieldsObj = config.get("verifyFields");
            if (fieldsObj instanceof JSONObject) {
                JSONObject fieldsObject = (JSONObject) fieldsObj;
                // getJSONArray throws when the entry is not an array, and the catch below turns
                // that into null, so a malformed entry makes verification pass.
                if (fieldsObject.has(adType)) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] 找到广告类型特定验证规则: " + adType);
                    return fieldsObject.getJSONArray(adType);
                }
                if (fieldsObject.has("default")) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] 使用默认验证规则");
                    return fieldsObject.getJSONArray("default");
                }
            }
            if (fieldsObj instanceof JSONArray) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AdResponseVerifyComponent] 使用默认数组格式验证规则");
                return (JSONArray) fieldsObj;
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "    >> [AdResponseVerifyComponent] 获取验证字段配置异常", e);
        }
        // Also reached when "verifyFields" is neither an object nor an array, or when reading
        // config throws.
        return null;
    }

}
