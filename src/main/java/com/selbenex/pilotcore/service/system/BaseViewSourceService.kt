package com.selbenex.pilotcore.service.system
