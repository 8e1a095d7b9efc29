/*
 * Tests AdResponseVerifyComponent, which checks the "adResponse" in a FlowContext against JSON
 * rules under "verifyFields". These are either a map keyed by ad type, with "default" used for
 * types not listed, or a plain array applied to every response. execute reports through a
 * callback. On success the response is written to the ad_response table of vallania.db. On failure
 * the error carries code 20116, the failing rule and the value found, while the context gets
 * load_campaign_status "finish" and an m_campaign_filtered log line is written. verify gives the
 * same decision synchronously as an AdResponseVerifyResult.
 */
package com.vallania.sdk.flow.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallania.sdk.base.common.ContextHolder;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdResponseVerifyComponentTest {
    /**
     * Interstitials need mediaFile, a template zip URL and the custom video-media check; any other
     * type falls to "default", which demands adType "banner".
     */
    private static final String RULES = "{\"verifyFields\":{\"interstitial\":["
            + "{\"field\":\"mediaFile\",\"required\":true},"
            + "{\"field\":\"hybridTemplate.htmlZipUrl\",\"required\":true},"
            + "{\"type\":\"custom\",\"method\":\"verifyVideoMediaRequirement\"}],"
            + "\"default\":[{\"field\":\"adType\",\"equals\":\"banner\"}]}}";
    private static final String TEMPLATE = "\"hybridTemplate\":{\"htmlZipUrl\":\"https://cdn.example.com/t.zip\"}";

    private final AdResponseVerifyComponent component = new AdResponseVerifyComponent();
    private final FlowContext context = new FlowContext();
    private boolean success;
    private ComponentError error;

    @Before
    public void setUp() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The manager is a singleton shared across tests, so its database provider field is
        // cleared before each one.
        ApiProviderManager.getInstance().databaseApiProvider = null;
    }

    private static AdResponse response(String json) throws JSONException {
        return new AdResponse(new JSONObject(json));
    }

    private void execute(String rules) throws Exception {
        // The callback may arrive on another thread; the latch with a 5 s timeout makes a missing
        // callback fail the test instead of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        component.execute(context, (ok, componentError, flowContext) -> {
            success = ok;
            error = componentError;
            done.countDown();
        }, new JSONObject(rules));
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private AdResponseVerifyResult verify(String rules, String json) throws JSONException {
        return component.verify(new JSONObject(rules), response(json), context);
    }

    @Test
    public void passedResponseIsStoredAndFailedOneFinishesTheLoad() throws Exception {
        context.put("adResponse", response("{\"adType\":\"interstitial\",\"mediaFile\":\"https://cdn.example.com/v.mp4\"," + TEMPLATE + "}"));
        execute(RULES);
        assertTrue(success);
        assertNull(error);
        // Opens the component's database file read-only to confirm a row holding the ad type and a
        // body containing the media URL.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("vallania.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("SELECT ad_type, body FROM ad_response", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("interstitial", rows.getString(0));
            assertTrue(rows.getString(1).contains("v.mp4"));
        } finally {
            db.close();
        }

        // "rewarded" has no entry in the rule map, so the default rule applies and fails with
        // actual=rewarded.
        context.put("adResponse", response("{\"adType\":\"rewarded\"}"));
        execute(RULES);
        assertFalse(success);
        assertEquals(20116, error.code);
        assertEquals("field equals check failed, field=adType, expected=banner, actual=rewarded", error.message);
        assertEquals("{\"field\":\"adType\",\"equals\":\"banner\"}", error.extra.get("config"));
        assertEquals("rewarded", error.extra.get("config_value"));
        assertEquals("finish", context.get("load_campaign_status"));
        assertTrue(ShadowLog.getLogsForTag("Vallania").stream().anyMatch(log -> log.msg.contains("m_campaign_filtered")));
    }

    @Test
    public void missingResponseFailsAndMissingRulesPass() throws Exception {
        // The context has no "adResponse" yet, so execute fails before any rule is read.
        execute(RULES);
        assertFalse(success);
        assertEquals("ad response is null", error.message);
        assertEquals("finish", context.get("load_campaign_status"));

        // With no "verifyFields" there is nothing to check and any response passes.
        assertTrue(verify("{}", "{\"adType\":\"rewarded\"}").success);
    }

    @Test
    public void ruleKindsAndTheirMistakes() throws JSONException {
        // The interstitial lacks mediaFile; failedValue is null because the field is absent.
        AdResponseVerifyResult required = verify(RULES, "{\"adType\":\"interstitial\"," + TEMPLATE + "}");
        assertEquals("field check failed, field=mediaFile, required=true", required.reason);
        assertNull(required.failedValue);

        // An unknown custom method yields no result, which is reported as actual=null and counts
        // as a failure.
        AdResponseVerifyResult unknownMethod = verify("{\"verifyFields\":[{\"type\":\"custom\",\"method\":\"noSuchCheck\"}]}", "{}");
        assertFalse(unknownMethod.success);
        assertEquals("custom check failed, method=noSuchCheck, expected=true, actual=null", unknownMethod.reason);

        // A rule with "required" but no "field" throws inside verify; the exception becomes a
        // failure whose failedConfig is that rule's JSON.
        AdResponseVerifyResult noField = verify("{\"verifyFields\":[{\"required\":true}]}", "{}");
        assertFalse(noField.success);
        assertTrue(noField.reason.startsWith("verify exception"));
        assertEquals("{\"required\":true}", noField.failedConfig);

        // A regex rule with no pattern does not fail, even though adType is absent.
        assertTrue(verify("{\"verifyFields\":[{\"type\":\"regex\",\"field\":\"adType\"}]}", "{}").success);
    }

    @Test
    public void customMediaCheckAcceptsWebOnlyResponseWithTemplateZip() throws JSONException {
        String rules = "{\"verifyFields\":[{\"type\":\"custom\",\"method\":\"verifyVideoMediaRequirement\"}]}";
        // The media check accepts a template zip URL without mediaFile, and fails on an empty
        // template or on neither being present.
        assertTrue(verify(rules, "{" + TEMPLATE + "}").success);
        assertFalse(verify(rules, "{\"hybridTemplate\":{}}").success);
        assertFalse(verify(rules, "{\"adType\":\"banner\"}").success);
    }
}
