// Stand-in for EasyPermissions' @AfterPermissionGranted (only AndroidX builds of the real library are served,
// which this support-library app cannot take): marks the method that asks for a request code's permissions.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AfterPermissionGranted {
    int value();
}
