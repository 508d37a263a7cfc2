package com.lanrilor.chat.lanrilor.usersearch;

public enum OptionalSourceContact$Source {
        /**
         * Renaming a constant changes its name() and valueOf() results.
         */
        Recent_Contacts, Directory, Loading, Empty;

    }
