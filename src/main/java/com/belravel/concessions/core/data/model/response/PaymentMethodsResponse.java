/*
 * Decodes the payment options for a venue: payment methods, sponsored buttons, a primary payment
 * type, secondary types and per-processor extra data. getPrimaryPaymentType() falls back to the
 * venue's first payment type when the reply has none. Each SecondaryPaymentType wraps a whole
 * PaymentMethodsResponse, so the structure nests and the same getters apply one level down.
 * ExtraData groups settings under processor keys, mostly manual entry types with a prompt, an
 * image URL and a scanning flag.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;
import com.belravel.concessions.core.data.model.PaymentMethod;
import com.belravel.concessions.core.data.model.SponsoredButton;
import com.belravel.concessions.core.data.model.Venue;

import java.io.Serializable;
import java.util.List;

public class PaymentMethodsResponse {
    @SerializedName("Venue")
    private Venue venue;
    @SerializedName("PaymentMethods")
    private List<PaymentMethod> paymentMethods;
    @SerializedName("SponsoredButtons")
    private List<SponsoredButton> sponsoredButtons;
    /**
     * May be absent from the JSON; its only getter, getPrimaryPaymentType(), supplies a fallback
     * in that case.
     */
    @SerializedName("PrimaryType")
    private String primaryPaymentType;
    /**
     * Each entry holds a type string and a nested response of this same class.
     */
    @SerializedName("SecondaryTypes")
    private List<SecondaryPaymentType> secondaryPaymentType;

    @SerializedName("ExtraData")
    private ExtraData extraData;

    public Venue getVenue() {
        return venue;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public List<SponsoredButton> getSponsoredButtons() {
        return sponsoredButtons;
    }

    /**
     * An explicit PrimaryType wins even if the venue lists other types. Otherwise the venue's
     * first payment type is used: with venue types [A, B] and no PrimaryType, the result is A. A
     * null venue, a null type list or an empty list all give null, so callers must handle null.
     */
    public String getPrimaryPaymentType() {
        if (primaryPaymentType != null){
            return  primaryPaymentType;
        }
        if (venue != null && venue.getPaymentTypes() != null && venue.getPaymentTypes().size() > 0){
            return venue.getPaymentTypes().get(0);
        }
        return null;
    }

    public List<SecondaryPaymentType> getSecondaryPaymentType() {
        return secondaryPaymentType;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    /**
     * Every field is optional, and a getter returns null when its key is missing; the keys match
     * PaymentMethods constant names.
     */
    public class ExtraData {
        @SerializedName("BYPASS")
        private Bypass bypass;
        @SerializedName("SKIDATA")
        private Skidata skidata;
        @SerializedName("UCOM")
        private UCom ucom;
        @SerializedName("GOOGLEPAY")
        private GooglePay googlePay;
        @SerializedName("TAPPIT")
        private Tappit tappit;

        public Bypass getBypass() {
            return bypass;
        }

        public Skidata getSkidata() {
            return skidata;
        }

        public UCom getUcom() {
            return ucom;
        }

        public GooglePay getGooglePay() {
            return googlePay;
        }

        public Tappit getTappit() {
            return tappit;
        }

        /**
         * Lists the manual entry types for stored-value accounts. Each entry's SystemIdentifier
         * has the same name and Integer type as the value that setBypassStoredValueData puts into
         * a request.
         */
        public class Bypass {
            @SerializedName("StoredValueManualEntryTypes")
            private List<StoredValueManualEntryType> storedValueManualEntryTypes;

            public List<StoredValueManualEntryType> getStoredValueManualEntryTypes() {
                return storedValueManualEntryTypes;
            }

            public class StoredValueManualEntryType implements Serializable {
                @SerializedName("Prompt")
                private String prompt;
                @SerializedName("ScanningEnabled")
                private boolean scanningEnabled;
                @SerializedName("ImageURL")
                private String imageUrl;
                /**
                 * Boxed Integer, so a missing SystemIdentifier stays null, unlike scanningEnabled,
                 * which is primitive and defaults to false.
                 */
                @SerializedName("SystemIdentifier")
                private Integer systemIdentifier;

                public Integer getSystemIdentifier(){
                    return systemIdentifier;
                }

                public String getPrompt() {
                    return prompt;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                /**
                 * Named with get rather than is, unlike UCom's isScanningEnabled for the same JSON
                 * key.
                 */
                public boolean getScanningEnabled() {
                    return scanningEnabled;
                }
            }
        }

        /**
         * Describes barcode entry options; the request model sends a barcode under its own Barcode
         * key.
         */
        public class Skidata {
            @SerializedName("BarcodeManualEntryTypes")
            private List<BarcodeManualEntryType> barcodeManualEntryType;

            public List<BarcodeManualEntryType> getBarcodeManualEntryType() {
                return barcodeManualEntryType;
            }

            public class BarcodeManualEntryType implements Serializable {
                @SerializedName("ScanningEnabled")
                private boolean scanningEnabled;
                @SerializedName("Prompt")
                private String prompt;
                @SerializedName("ImageURL")
                private String imageUrl;

                public String getPrompt() {
                    return prompt;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public boolean getScanningEnabled() {
                    return scanningEnabled;
                }
            }
        }

        /**
         * Prepaid manual entry types; Subtype is the one field these have beyond the prompt, image
         * and scanning flag shared with the other entry types.
         */
        public class UCom {
            @SerializedName("PrepaidManualEntryTypes")
            private List<PrepaidManualEntryType> manualEntryTypes;

            public List<PrepaidManualEntryType> getManualEntryTypes() {
                return manualEntryTypes;
            }

            public class PrepaidManualEntryType implements Serializable {
                @SerializedName("Prompt")
                private String prompt;
                @SerializedName("Subtype")
                private String subtype;
                @SerializedName("ScanningEnabled")
                private boolean scanningEnabled;
                @SerializedName("ImageURL")
                private String imageUrl;

                public String getSubtype() {
                    return subtype;
                }

                public String getPrompt() {
                    return prompt;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public boolean isScanningEnabled() {
                    return scanningEnabled;
                }

            }
        }

        /**
         * All three values are mapped as plain strings and returned unchanged; Gson does not
         * interpret their contents, so any structure inside them is left for the caller to decode.
         */
        public class GooglePay {
            @SerializedName("ReadyToPayRequestBase")
            private String readyToPayRequestBase;

            @SerializedName("PaymentDataRequestBase")
            private String paymentDataRequestBase;

            @SerializedName("Environment")
            private String environment;

            public String getEnvironment() {
                return environment;
            }

            public String getReadyToPayRequestBase() {
                return readyToPayRequestBase;
            }

            public String getPaymentDataRequestBase() {
                return paymentDataRequestBase;
            }
        }

        /**
         * Holds button styling and availability. The colors and the image URL stay as strings, and
         * an absent IsAvailable key leaves isAvailable() false.
         */
        public class Tappit {
            @SerializedName("ManagementDeeplink")
            private String managementDeeplink;
            @SerializedName("PayButtonImageUrl")
            private String payButtonImageUrl;
            @SerializedName("PayButtonBackgroundColor")
            private String payButtonBackgroundColor;
            @SerializedName("PayButtonBorderColor")
            private String payButtonBorderColor;
            @SerializedName("IsAvailable")
            private boolean isAvailable;

            public String getManagementDeeplink() {
                return managementDeeplink;
            }

            public String getPayButtonImageUrl() {
                return payButtonImageUrl;
            }

            public String getPayButtonBackgroundColor() {
                return payButtonBackgroundColor;
            }

            public String getPayButtonBorderColor() {
                return payButtonBorderColor;
            }

            public boolean isAvailable() {
                return isAvailable;
            }
        }
    }

    /**
     * Pairs a payment type name with a full PaymentMethodsResponse for it. That nested response
     * can carry its own SecondaryTypes, and its getPrimaryPaymentType() falls back to its own
     * venue, not the outer one.
     */
    public class SecondaryPaymentType {
        @SerializedName("PaymentType")
        private String secondaryPaymentType;
        @SerializedName("PaymentMethodsResponseData")
        PaymentMethodsResponse secondaryPaymentMethodReponse;

        public String getSecondaryPaymentType() {
            return secondaryPaymentType;
        }

        public PaymentMethodsResponse getSecondaryPaymentMethodReponse() {
            return secondaryPaymentMethodReponse;
        }
    }
}
