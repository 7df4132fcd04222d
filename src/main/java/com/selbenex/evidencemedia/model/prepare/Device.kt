/*
 * Represents a device by its id and maps it to and from two JSON shapes. Json1 is read only to
 * pull the id out of a data object. Json2 is built from a logged-in session and a friendly name.
 * It nests the name and serial under attributes, and the session's agency and user ids under
 * relationships.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonClass

data class Device(val id: String) {
    /**
     * The device's id becomes the serial, so the Json2 body carries it as attributes.serial beside
     * the given friendly name and the session's agency and user ids.
     */
    fun toJson(session: Session.LoggedIn, friendlyName: String) = Json2(session, friendlyName, id)

    companion object {
        // Keeps only data.id from the parsed body, since Json1.Data declares no other field.
        fun fromJson(json: Json1) = Device(json.data.id)
    }

    @JsonClass(generateAdapter = true)
    class Json1(val data: Data) {
        @JsonClass(generateAdapter = true)
        class Data(val id: String)
    }

    @JsonClass(generateAdapter = true)
    class Json2(val data: Data) {
        /**
         * Lets callers build the whole nested body from three plain values, while the primary
         * constructor takes an already built Data.
         */
        constructor(session: Session.LoggedIn, friendlyName: String, serial: String) : this(
            Data(
                session,
                friendlyName,
                serial,
            ),
        )

        @JsonClass(generateAdapter = true)
        class Data(val attributes: Attributes, val relationships: Relationships) {
            // Declared in the class body rather than the constructor, so it is the same for every
            // Data and is not a parameter any reader sets.
            val type = "device"

            constructor(session: Session.LoggedIn, friendlyName: String, serial: String) : this(
                Attributes(
                    friendlyName,
                    serial,
                ),
                Relationships(
                    session.agencyId,
                    session.userId,
                ),
            )

            // model has a default, so the Data constructor above never passes it and it always
            // takes that default there.
            @JsonClass(generateAdapter = true)
            class Attributes(val friendlyName: String, val serial: String, val model: String = "axon_uas")

            @JsonClass(generateAdapter = true)
            class Relationships(val agency: Agency, val owner: Owner) {
                // Every hyphen is stripped from both ids before wrapping, e.g. an agencyId of
                // "a1-b2-c3" becomes "a1b2c3", and the type fields keep their defaults of agency
                // and user.
                constructor(agencyId: String, userId: String) : this(
                    Agency(Agency.AgencyData(agencyId.replace("-", ""))),
                    Owner(Owner.OwnerData(userId.replace("-", ""))),
                )

                @JsonClass(generateAdapter = true)
                class Agency(val data: AgencyData) {
                    @JsonClass(generateAdapter = true)
                    class AgencyData(val id: String, val type: String = "agency")
                }

                @JsonClass(generateAdapter = true)
                class Owner(val data: OwnerData) {
                    @JsonClass(generateAdapter = true)
                    class OwnerData(val id: String, val type: String = "user")
                }
            }
        }
    }
}
