// The example: plays MultiSDK's part under Robolectric against the platform server stand-in.
// Run: mvn -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dralevex.sdk.HetaoChannel;
import com.dralevex.sdk.MultiSDK;
import com.valnonor.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so the Activity, its looper and the activities it starts are simulated
 * in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void run() throws Exception {
        PlatformServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        System.out.println("screen: game " + game.getClass().getSimpleName());
        HetaoChannel channel = new HetaoChannel(game);
        // Hands the game activity to MultiSDK's lifecycle listener for create and resume before
        // the channel is initialised and asked to log in.
        MultiSDK.getInstance().getActivityListener().onCreate(game);
        MultiSDK.getInstance().getActivityListener().onResume(game);
        channel.init(game);
        channel.login(game);
        // Robolectric keeps the intents an activity starts; this takes the one recorded during
        // login.
        Intent next = shadowOf(game).getNextStartedActivity();
        // Loads the class named in the intent's component and drives it through create, start and
        // resume with that intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Gives background work time to finish; idling the main looper then runs the callbacks it
        // posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + screen.getClass().getSimpleName());
    }
}
