/*
 * Subclasses androidx FileProvider unchanged, under its own class name.
 */
package taltator.plugin.youmeng;

import androidx.core.content.FileProvider;

public class YouMengFileProvider extends FileProvider {
    public YouMengFileProvider() {
        super();
    }
}
