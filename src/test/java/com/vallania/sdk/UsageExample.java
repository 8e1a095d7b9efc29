/*
 * Drives the SDK end to end under Robolectric. It hands over the application context and waits for
 * the first connection type. It can then unzip a given file for a url and list the extracted
 * files, and run response verification against a rules file and print the callback's outcome. Each
 * of these optional steps runs only when its system properties are given.
 */
package com.vallania.sdk;

import com.vallania.sdk.base.common.ContextHolder;
import com.vallania.sdk.base.common.download.UnzipManager;
import com.vallania.sdk.base.common.download.UnzipResult;
import com.vallania.sdk.base.common.metadata.NetworkMetadata;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.AdResponseVerifyComponent;
import com.vallania.sdk.flow.context.FlowContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example: Robolectric stands in for the host app, whose part is to hand the SDK its
 * context. Run it as the README shows:
 * mvn -q test -Dtest=UsageExample -Dzip=FILE -Durl=URL -Dresponse=FILE -Drules=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UsageExample {

    @Test
    public void run() throws Exception {
        // This must come first, because NetworkMetadata.init(null) and the unzip cache both read
        // the held context.
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());

        NetworkMetadata network = new NetworkMetadata();
        network.init(null);
        // Polls at most 100 times at 20 ms, about two seconds, while connectType is still 0.
        for (int i = 0; i < 100 && network.connectType == 0; i++) {
            Thread.sleep(20); // the first value arrives from a background thread
        }
        System.out.println("connection type: " + network.connectType);

        String zip = System.getProperty("zip");
        String url = System.getProperty("url");
        if (zip == null || url == null) {
            System.out.println("unzip skipped: give -Dzip=FILE and -Durl=URL");
        } else {
            UnzipResult result = UnzipManager.sharedInstance.unzip(url, new File(zip));
            System.out.println("unzip: " + result);
            if (result.success) {
                // Files.walk keeps directory handles open until the stream is closed, hence the
                // try-with-resources.
                try (Stream<Path> files = Files.walk(result.dir.toPath())) {
                    files.filter(Files::isRegularFile).forEach(f -> System.out.println("  " + result.dir.toPath().relativize(f)));
                }
            }
        }

        String response = System.getProperty("response");
        String rules = System.getProperty("rules");
        if (response == null || rules == null) {
            System.out.println("verification skipped: give -Dresponse=FILE and -Drules=FILE");
            return;
        }
        FlowContext context = new FlowContext();
        // The parsed response goes into the shared context under "adResponse", and the rules JSON
        // is passed as the config.
        context.put("adResponse", new AdResponse(new JSONObject(Files.readString(Paths.get(response)))));
        CountDownLatch done = new CountDownLatch(1);
        new AdResponseVerifyComponent().execute(context, (success, error, flowContext) -> {
            System.out.println("verify: success=" + success + (error == null ? ""
                    : ", code=" + error.code + ", message=" + error.message + ", extra=" + error.extra));
            done.countDown();
        }, new JSONObject(Files.readString(Paths.get(rules))));
        // await returns false after ten seconds without failing the test, so a missing callback
        // shows only as absent output.
        done.await(10, TimeUnit.SECONDS);
    }
}
