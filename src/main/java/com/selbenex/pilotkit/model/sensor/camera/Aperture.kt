package com.selbenex.pilotkit.model.sensor.camera
