/*
 * Click handler for the OK button of the car database update dialog. It starts the update through
 * CarLibUpdater, with the task's service as context and the update's URL and version.
 */
package com.zalremex.chejia.service;

import android.view.View;

import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.service.SycResourceService.CarDbUpdateTask;
import com.zalremex.chejia.util.CarLibUpdater;

class CarDbClickListener implements View.OnClickListener {

    final CarDbUpdateTask task;
    final CarDBUpdate update;

    CarDbClickListener(CarDbUpdateTask _task,CarDBUpdate _update){
        this.task = _task;
        this.update = _update;
    }
    @Override
    public void onClick(View v) {
        CarLibUpdater.startCarLibUpdate(task.getService(), update.url, update.version, false);
    }
}
