/*
 * Stand-in for Google App Indexing's indexed thing (play-services-appindexing, not served here):
 * the name, description, id and URL of a page.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    public final String name;
    public final String description;
    public final String id;
    public final Uri url;

    Thing(String name, String description, String id, Uri url) {
        this.name = name;
        this.description = description;
        this.id = id;
        this.url = url;
    }

    public static final class Builder {
        private String name;
        private String description;
        private String id;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, description, id, url);
        }
    }
}
