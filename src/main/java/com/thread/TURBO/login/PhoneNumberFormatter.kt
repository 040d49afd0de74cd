package com.thread.TURBO.login

object PhoneNumberFormatter {

    // Inserts the format's fixed characters wherever the pattern holds something other than an 'X' digit slot
    private fun applyFormat(format: String, numbers: String): String {
        // The loop bound is read once, so characters inserted here are not themselves walked; with
        // format "(XXX)" and "123" the result is "(123" because the range stays 0..2.
        val phone = StringBuilder(numbers)
        for (i in 0..phone.length - 1) {
            if (i <= format.length - 1) {
                if (format[i] != 'X' && format[i] != phone[i]) {
                    phone.insert(i, format[i])
                }
            }
        }

        return phone.toString()
    }

    fun formatNumber(numbers: String, IsoName: String): String {
        // valueOf throws IllegalArgumentException when IsoName matches no constant, and the match
        // is case-sensitive.
        return applyFormat(ContryPhoneFormatEnum.valueOf(IsoName).format, numbers)
    }

}
