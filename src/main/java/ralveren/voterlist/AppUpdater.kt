package ralveren.voterlist

/**
 * Top-level so every caller shares one value, and changing it changes it everywhere.
 */
const val APP_UPDATE_CODE = 1001
