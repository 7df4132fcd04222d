// Stand-in for the ElneVia SDK's Coordinates: a latitude and longitude pair.
package com.elnevia.javawrapper.request

class Coordinates(val lat: Double, val lng: Double)
