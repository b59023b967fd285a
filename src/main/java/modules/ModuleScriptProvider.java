/*
 * Declares one operation that returns a ModuleScript for a module id and its module and base URIs.
 * It may throw any Exception.
 */
package modules;

import java.net.URI;

import org.mozilla.javascript.commonjs.module.ModuleScript;
import org.mozilla.javascript.f0_2;
import org.mozilla.javascript.g_2;

/**
 * Retrieves module sources as {@link ModuleScript} objects.
 */
public interface ModuleScriptProvider {
    ModuleScript getModuleScript(g_2 cx, String moduleId, URI moduleUri, URI baseUri,
                                 f0_2 validator) throws Exception;
}
