# placeholder: the model's node and its mesh
new n3dnode tracklight
new nmeshnode tracklight/mesh
sel tracklight/mesh
.setfilename data/meshes/environment/tracklight.n3d
