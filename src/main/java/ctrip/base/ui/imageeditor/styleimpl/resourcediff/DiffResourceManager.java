/*
 * Resolves which icon set the image editor uses and forwards every icon request to it. On
 * construction it asks the external API config for a host-supplied IImageEditorResource. If that
 * lookup throws or returns null, the module's CImageEditorResource is used instead. getInstance
 * lazily creates one shared manager, so the choice is made once, on first access. Later changes to
 * the external config are not seen by that instance.
 */
package ctrip.base.ui.imageeditor.styleimpl.resourcediff;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiConfig;

public class DiffResourceManager implements  IImageEditorResource {

    /**
     * Set lazily by getInstance and never reset.
     */
    private static DiffResourceManager mDiffResourceManager;

    /**
     * The constructor always sets this to a non-null set. When it is null, each getter returns 0,
     * which is not a valid drawable ID.
     */
    private IImageEditorResource mResource;

    public DiffResourceManager(){
        mResource = createResourceInstance();
    }

    private static IImageEditorResource createResourceInstance() {
        IImageEditorResource diffResource = null;
        // Any exception anywhere in the lookup chain is swallowed and treated the same as no
        // custom resource.
        try {
            diffResource =  ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getResourceInstance();
        } catch (Exception e) {
        }
        if (null != diffResource) {
            return diffResource;
        } else {
            return new CImageEditorResource();
        }
    }

    /**
     * The first call builds the manager and picks the resource set. Later calls return the same
     * object.
     */
    public static DiffResourceManager getInstance() {
        if (mDiffResourceManager == null) {
            mDiffResourceManager =  new DiffResourceManager();
        }
        return mDiffResourceManager;
    }

    /**
     * Each getter forwards to the chosen set and returns that set's ID unchanged.
     */
    @Override
    public int getBackIconResId() {
        if (mResource != null) {
            return mResource.getBackIconResId();
        }
        return 0;
    }

    @Override
    public int getClipTabIconResId() {
        if (mResource != null) {
            return mResource.getClipTabIconResId();
        }
        return 0;
    }

    @Override
    public int getFilterTabIconResId() {
        if (mResource != null) {
            return mResource.getFilterTabIconResId();
        }
        return 0;
    }

    @Override
    public int getStickerTabIconResId() {
        if (mResource != null) {
            return mResource.getStickerTabIconResId();
        }
        return 0;
    }

    @Override
    public int getTagTabIconResId() {
        if (mResource != null) {
            return mResource.getTagTabIconResId();
        }
        return 0;
    }

    @Override
    public int getDeleteIconResId() {
        if (mResource != null) {
            return mResource.getDeleteIconResId();
        }
        return 0;
    }

    /**
     * There is no per-icon fallback to the default set. A host set that returns 0 for a ratio icon
     * passes that 0 straight to the editor.
     */
    @Override
    public int getClipOriginIconResId() {
        if (mResource != null) {
            return mResource.getClipOriginIconResId();
        }
        return 0;
    }

    @Override
    public int getClip11IconResId() {
        if (mResource != null) {
            return mResource.getClip11IconResId();
        }
        return 0;
    }

    @Override
    public int getClip43IconResId() {
        if (mResource != null) {
            return mResource.getClip43IconResId();
        }
        return 0;
    }

    @Override
    public int getClip34IconResId() {
        if (mResource != null) {
            return mResource.getClip34IconResId();
        }
        return 0;
    }

    @Override
    public int getClip169IconResId() {
        if (mResource != null) {
            return mResource.getClip169IconResId();
        }
        return 0;
    }

    @Override
    public int getClip916IconResId() {
        if (mResource != null) {
            return mResource.getClip916IconResId();
        }
        return 0;
    }

    @Override
    public int getCloseIconResId() {
        if (mResource != null) {
            return mResource.getCloseIconResId();
        }
        return 0;
    }

    /**
     * Close and confirm come from the same chosen set as all other icons. A host set replaces the
     * whole set, never single icons.
     */
    @Override
    public int getConfirmIconResId() {
        if (mResource != null) {
            return mResource.getConfirmIconResId();
        }
        return 0;
    }
}
