/*
 * Stand-in for the HeyTap mobile ad SDK, which no registry serves. Its ads are the ones served for an ad id
 * through serve(), by a test or by whoever runs the library; an id that nothing served gets no fill.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdvanceAd {
    private static final int NO_FILL = 10003;
    private static final int NO_CONTAINER = 10004;
    static final Map<String, List<INativeAdvanceData>> SERVED = new HashMap<String, List<INativeAdvanceData>>();

    private final String mPosId;
    private final INativeAdvanceLoadListener mListener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    /** Serves these ads for posId from now on; null serves none, so the id gets no fill. */
    public static void serve(String posId, List<INativeAdvanceData> ads) {
        if (ads == null) {
            SERVED.remove(posId);
        } else {
            SERVED.put(posId, ads);
        }
    }

    public void loadAd() {
        List<INativeAdvanceData> ads = SERVED.get(mPosId);
        if (ads == null) {
            mListener.onAdFailed(NO_FILL, "no ad filled for " + mPosId);
        } else {
            mListener.onAdSuccess(new ArrayList<INativeAdvanceData>(ads));
        }
    }

    /** A served ad: plain data, valid or not. */
    public static class ServedAd implements INativeAdvanceData {
        private final String mTitle, mDesc, mClickBnText, mImgUrl, mIconUrl, mLogoUrl;
        private final boolean mValid;
        private INativeAdvanceInteractListener mInteractListener;

        public ServedAd(String title, String desc, String clickBnText, String imgUrl, String iconUrl, String logoUrl, boolean valid) {
            mTitle = title;
            mDesc = desc;
            mClickBnText = clickBnText;
            mImgUrl = imgUrl;
            mIconUrl = iconUrl;
            mLogoUrl = logoUrl;
            mValid = valid;
        }

        private static INativeAdFile file(final String url) {
            return url == null ? null : new INativeAdFile() {
                @Override
                public String getUrl() {
                    return url;
                }
            };
        }

        private static List<INativeAdFile> files(String url) {
            List<INativeAdFile> files = new ArrayList<INativeAdFile>();
            if (url != null) {
                files.add(file(url));
            }
            return files;
        }

        @Override
        public boolean isAdValid() {
            return mValid;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public String getDesc() {
            return mDesc;
        }

        @Override
        public String getClickBnText() {
            return mClickBnText;
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return files(mImgUrl);
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return files(mIconUrl);
        }

        @Override
        public INativeAdFile getLogoFile() {
            return file(mLogoUrl);
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            mInteractListener = listener;
        }

        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            if (container == null) {
                mInteractListener.onError(NO_CONTAINER, "the ad container is null");
                return;
            }
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInteractListener.onClick();
                    }
                });
            }
            mInteractListener.onShow();
        }
    }
}
