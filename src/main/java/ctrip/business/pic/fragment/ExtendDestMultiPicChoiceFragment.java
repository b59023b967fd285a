package ctrip.business.pic.fragment;

import ctrip.business.pic.listener.DestMultiPicChoiceListener;
import ctrip.business.pic.support.DestBasePicChoiceFragment;

/**
 * The photo grid for choosing several photos of one album; the picker hands it its listener.
 */
public class ExtendDestMultiPicChoiceFragment extends DestBasePicChoiceFragment {

    public void setDestMultiPicListener(DestMultiPicChoiceListener listener) {
        mListener = listener;
    }
}
