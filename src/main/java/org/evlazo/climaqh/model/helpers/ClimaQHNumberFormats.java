package org.evlazo.climaqh.model.helpers;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Currency;
import java.util.Locale;

import org.evlazo.climaqh.i18n.Messages;

public class ClimaQHNumberFormats {
    /**
     * Lazy singleton without synchronization; the first caller creates the instance.
     */
    private static ClimaQHNumberFormats instance;

    private NumberFormat globalNumberFormatInteger;
    private NumberFormat globalNumberFormatPlain;
    private NumberFormat globalNumberFormatGrouped;
    private NumberFormat globalNumberFormatPercentage;
    private NumberFormat globalNumberFormatCurrency;

    private Locale locale;

    /**
     * Only the locale is set here; the five shared formats stay null until setLocale is called, so
     * their getters return null before that.
     */
    private ClimaQHNumberFormats() {
        this.locale = Locale.ENGLISH;
    }

    /**
     * @return the single class instance
     */
    public static ClimaQHNumberFormats getInstance() {
        if (instance == null) {
            instance = new ClimaQHNumberFormats();
        }
        return instance;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        // The plain and grouped formats allow up to 99 fraction digits so values are shown without
        // being rounded.
        globalNumberFormatPlain = NumberFormat.getInstance(locale);
        globalNumberFormatPlain.setGroupingUsed(false);
        globalNumberFormatPlain.setMaximumFractionDigits(99);

        globalNumberFormatGrouped = NumberFormat.getInstance(locale);
        globalNumberFormatGrouped.setGroupingUsed(true);
        globalNumberFormatGrouped.setMaximumFractionDigits(99);

        globalNumberFormatPercentage = NumberFormat.getPercentInstance(locale);
        globalNumberFormatPercentage.setParseIntegerOnly(false);
        globalNumberFormatPercentage.setMaximumFractionDigits(6);

        globalNumberFormatInteger = NumberFormat.getIntegerInstance(locale);

        // The currency format always uses the US locale, whatever locale was passed in.
        globalNumberFormatCurrency = NumberFormat.getCurrencyInstance(Locale.US);
    }

    /**
     * Returns a new NumberFormat with the given digits and grouping
     *
     * @param digits The number of fraction digits to use.
     * @param grouped The grouping usage.
     * @return NumberFormat with the given digits and grouping
     */
    public NumberFormat getGlobalNumberFormat(int digits, boolean grouped) {
        // Each call builds a new instance, because NumberFormat objects are mutable and callers
        // may change them.
        NumberFormat ret = NumberFormat.getInstance(locale);
        ret.setMaximumFractionDigits(digits);
        ret.setMinimumFractionDigits(digits);
        ret.setGroupingUsed(grouped);
        return ret;
    }

    /**
     * Returns a new NumberFormat with the given digits and grouping
     *
     * @param minDigits The minimum number of fraction digits to use.
     * @param maxDigits The maximum number of fraction digits to use.
     * @param grouped The grouping usage.
     * @return NumberFormat with the given digits and grouping
     */
    public NumberFormat getGlobalNumberFormat(int minDigits, int maxDigits, boolean grouped) {
        NumberFormat ret = NumberFormat.getInstance(locale);
        ret.setMaximumFractionDigits(maxDigits);
        ret.setMinimumFractionDigits(minDigits);
        ret.setGroupingUsed(grouped);
        return ret;
    }

    /**
     * Returns a new percentage NumberFormat without groups
     *
     * @return a percentage NumberFormat without groups
     */
    public NumberFormat getPercentageNumberFormat() {
        // Appends "%" to the raw number without scaling it, so 12.5 prints as "12.5%" rather than
        // "1,250%".
        final NumberFormat aux = getGlobalNumberFormat(0, 4, false);

        NumberFormat ret = new NumberFormat() {
            private static final long serialVersionUID = -5438137466554666088L;

            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                aux.format(number, toAppendTo, pos);
                toAppendTo.append("%");
                return toAppendTo;
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                return format((double) number, toAppendTo, pos);
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                // These wrappers only format; any parse, including NumberFormat.parse(String),
                // throws.
                throw new UnsupportedOperationException("Not implemented...");
            }
        };
        return ret;
    }

    /**
     * Returns a new NumberFormat with the given digits and grouping and a rounded number and unit (millions, billions, x
     * millions, X billions)
     *
     * @param digits The number of fraction digits to use.
     * @param grouped The grouping usage.
     * @return NumberFormat with the given digits and grouping
     */
    public NumberFormat getRoundedUpToMillionsGlobalNumberFormat(int digits, boolean grouped) {
        final NumberFormat aux = getGlobalNumberFormat(digits, grouped);
        final NumberFormat auxNoDigits = getGlobalNumberFormat(0, grouped);

        NumberFormat ret = new NumberFormat() {
            private static final long serialVersionUID = -5438137466554666088L;

            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                boolean negative = number < 0.0;
                number = Math.abs(number);
                // The thresholds are tested from largest to smallest: 150e9 prints "150" plus the
                // billions suffix, 2.5e9 prints "2.5" plus billions, 300e6 is 0.3 billion and so
                // also takes the billions suffix, and 50e6 prints "50" plus millions.
                double oneHundredThousand = number / 100000.0;
                double oneMillion = oneHundredThousand / 10.0;
                double oneBillion = oneMillion / 1000.0;

                // The sign is written first and the magnitude formatted separately, so every unit
                // branch sees a non-negative number.
                if (negative) {
                    toAppendTo.append("-");
                }

                if (oneBillion >= 100) {
                    auxNoDigits.format(oneBillion, toAppendTo, pos);
                    toAppendTo.append(Messages.getString("Helper.BillionsChar"));
                } else if (oneBillion > 0.1) {
                    aux.format(oneBillion, toAppendTo, pos);
                    toAppendTo.append(Messages.getString("Helper.BillionsChar"));
                } else if (oneMillion > 0.1) {
                    aux.format(oneMillion, toAppendTo, pos);
                    toAppendTo.append(Messages.getString("Helper.MillionsChar"));
                } else {
                    // Values of 100,000 or less are printed in full with no fraction digits.
                    auxNoDigits.format(number, toAppendTo, pos);
                }
                return toAppendTo;
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                return format((double) number, toAppendTo, pos);
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                throw new UnsupportedOperationException("Not implemented...");
            }
        };
        return ret;
    }

    /**
     * Returns a new currency NumberFormat and setting digits and grouping. Numbers above 500 are cut down to the
     * hundreds and the unit is shown in millions/billions
     *
     * @param digits The number of fraction digits to use.
     * @param grouped The grouping usage.
     * @return NumberFormat for currency with the given digits and grouping
     */
    public NumberFormat getRoundedUpGlobalNumberFormatWithCurrency(int digits, boolean grouped, Currency currency) {
        final NumberFormat aux = getRoundedUpToMillionsGlobalNumberFormat(digits, grouped);

        NumberFormat ret = new NumberFormat() {
            private static final long serialVersionUID = 6723097479876812062L;

            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                // Values above 500 are truncated down to the hundred (e.g. 1,234.9 becomes 1,200),
                // while values of 500 or less keep their fractions.
                if (number > 500.0) {
                    number = (((long) number) / 100) * 100;
                }

                toAppendTo.append(currency.getSymbol());
                aux.format(number, toAppendTo, pos);
                return toAppendTo;
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                return format((double) number, toAppendTo, pos);
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                throw new UnsupportedOperationException("Not implemented...");
            }
        };
        return ret;
    }

    /**
     * Returns a new currency NumberFormat and setting digits and grouping. The currency symbol is put in front of the
     * number.
     *
     * @param digits The number of fraction digits to use.
     * @param grouped The grouping usage.
     * @param roundTo100 If numbers from 500 on should be cut down to the hundreds
     * @return NumberFormat for currency with the given digits and grouping
     */
    public NumberFormat getGlobalNumberFormatWithCurrency(int digits, boolean grouped, Currency currency,
                                                          boolean roundTo100) {
        final NumberFormat aux = getGlobalNumberFormat(digits, grouped);

        NumberFormat ret = new NumberFormat() {
            private static final long serialVersionUID = 435147930290320354L;

            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                if (roundTo100) {
                    // This check uses >= 500, unlike the > 500 check in the rounded-up variant, so
                    // exactly 500 also becomes 500 here.
                    if (number >= 500.0) {
                        number = (((long) number) / 100) * 100;
                    }
                }
                // The symbol is appended at the current end of the buffer, so existing content is
                // kept in front of it.
                toAppendTo.append(currency.getSymbol());
                aux.format(number, toAppendTo, pos);
                return toAppendTo;
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                return format((double) number, toAppendTo, pos);
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                Currency.getAvailableCurrencies().stream().filter(c -> c.getSymbol().equals("")).findAny();

                throw new UnsupportedOperationException("Not implemented...");
            }
        };
        return ret;
    }

    public NumberFormat getGlobalNumberFormatInteger() {
        return globalNumberFormatInteger;
    }

    public NumberFormat getGlobalNumberFormatPlain() {
        return globalNumberFormatPlain;
    }

    public NumberFormat getGlobalNumberFormatGrouped() {
        return globalNumberFormatGrouped;
    }

    public NumberFormat getGlobalNumberFormatPercentage() {
        return globalNumberFormatPercentage;
    }

    public NumberFormat getUSCurrencyNumberFormat() {
        return globalNumberFormatCurrency;
    }

}
