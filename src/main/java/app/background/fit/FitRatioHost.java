package app.background.fit;

import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;

import app.ratio.RatioAdapter;

/**
 * Gives RatioAdapter the fit fragment whose ratio list it shows and whose ratio it sets.
 */
public class FitRatioHost implements RatioAdapter.RatioHost {
    public FitFragment fitFragment;

    public FitRatioHost(FitFragment fitFragment) {
        this.fitFragment = fitFragment;
    }
}
