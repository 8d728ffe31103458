// Stand-in for the rating dialog library's rating threshold; the stand-in shows no stars.
package com.suddenh4x.ratingdialog.preferences

enum class RatingThreshold { FOUR }
