package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/** Plain stand-in for the Weex SDK's InitConfig (not served). */
public class InitConfig {
    private final IWXImgLoaderAdapter imgAdapter;

    private InitConfig(IWXImgLoaderAdapter imgAdapter) {
        this.imgAdapter = imgAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;

        /**
         * Unlike Weex's builder, only an image adapter can be set.
         */
        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            imgAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(imgAdapter);
        }
    }
}
