# placeholder: the gate border (common to all gates) and its mesh
new n3dnode gateborder
new nmeshnode gateborder/mesh
sel gateborder/mesh
.setfilename data/meshes/environment/gateborder/coll.n3d
