package first.ecopt;

import host.HostService;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Loads the mod through the host stand-in before JUnit links any test class to a game class. */
public final class HostBoot implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            HostService.loadMod();
        } catch (Exception e) {
            throw new IllegalStateException("the mod did not load", e);
        }
    }
}
