package way2verify;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads classes of packages starting with "sun." into its sandbox; this runner makes it load the
 * library's (sun.way2online.*, not its R classes), and leaves the OTP server stand-in outside, one for all sandboxes.
 */
public class Way2VerifyTestRunner extends RobolectricTestRunner {

    public Way2VerifyTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // Classes under otpserver. stay with the parent class loader, so every sandbox shares one
        // server together with its tokens and codes.
        b.doNotAcquirePackage("otpserver.");
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Library classes are acquired except R and its nested classes such as R$id.
                // Anything the default configuration acquires still counts.
                return name.startsWith("sun.way2online.") && !name.matches(".*\\.R(\\$.*)?") || super.shouldAcquire(name);
            }
        };
    }
}
