// Stand-in for the Facebook SDK (outside sign-in service, not rebuilt): signs in the user named in
// stubs/facebook-account.json (or the file the system property facebook.account names) and answers from it.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent {
    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    public final String message;
    public final List<String> recipients;
    public final Filters filters;

    private GameRequestContent(String message, List<String> recipients, Filters filters) {
        this.message = message;
        this.recipients = recipients;
        this.filters = filters;
    }

    public static final class Builder {
        private String message;
        private List<String> recipients = new ArrayList<>();
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(String data) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message, recipients, filters);
        }
    }
}
