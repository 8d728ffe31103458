// Stand-in for the rating dialog library's feedback mail settings; the stand-in sends no mail.
package com.suddenh4x.ratingdialog.preferences

class MailSettings(val mailAddress: String, val subject: String, val text: String)
